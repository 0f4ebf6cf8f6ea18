// Stand-in for Minecraft 1.20.1 (not served here): a player's 36 main slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private static final int MAX_STACK = 64;

    public final List<ItemStack> f_35974_ = Arrays.asList(filled(36));
    public final List<ItemStack> f_35976_ = Arrays.asList(filled(1));
    /**
     * Tops up matching stacks to 64, then fills empty slots; shrinks the stack by what fit and
     * says whether all of it did.
     */
    public boolean add(ItemStack stack) {
        for (ItemStack existing : this.f_35974_) {
            if (!existing.isEmpty() && existing.m_150930_(stack.getItem())) {
                // Every item stacks to 64 here, while Minecraft uses each item's own limit.
                int moved = Math.min(MAX_STACK - existing.getCount(), stack.getCount());
                existing.m_41764_(existing.getCount() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int slot = 0; slot < this.f_35974_.size() && !stack.isEmpty(); slot++) {
            if (this.f_35974_.get(slot).isEmpty()) {
                int moved = Math.min(MAX_STACK, stack.getCount());
                ItemStack placed = stack.copy();
                placed.m_41764_(moved);
                this.f_35974_.set(slot, placed);
                stack.m_41774_(moved);
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() {
        // There are 37 slots here, with the offhand at 36, while Minecraft has 41, with armor at
        // 36 to 39 and the offhand at 40.
        return this.f_35974_.size() + this.f_35976_.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < this.f_35974_.size() ? this.f_35974_.get(slot) : this.f_35976_.get(slot - this.f_35974_.size());
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < this.f_35974_.size()) {
            this.f_35974_.set(slot, stack);
        } else {
            this.f_35976_.set(slot - this.f_35974_.size(), stack);
        }
    }

    private static ItemStack[] filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return stacks;
    }
}
