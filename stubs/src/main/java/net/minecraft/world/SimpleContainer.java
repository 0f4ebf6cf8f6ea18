// Stand-in for Minecraft 1.20.1 (not served here): a container of a fixed size.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(this.items, ItemStack.f_41583_);
    }

    @Override
    public int getContainerSize() {
        return this.items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return this.items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Minecraft also trims the stack to the container's limit and marks the container changed.
        this.items[slot] = stack;
    }
}
