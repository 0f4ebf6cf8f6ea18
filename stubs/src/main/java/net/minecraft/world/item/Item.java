// Stand-in for Minecraft 1.20.1 (not served here): an item, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final Holder.Reference<Item> holder;

    public Item(ResourceLocation id) {
        this.holder = new Holder.Reference<>(ResourceKey.m_135785_(Registries.ITEM, id), this);
    }

    public Component m_41466_() {
        ResourceLocation id = this.holder.key().location();
        // A slash in the path stays here, while Minecraft turns it into a dot.
        return Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_());
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return this.holder;
    }

    @Override
    public String toString() {
        // Minecraft gives only the path.
        return this.holder.key().location().toString();
    }
}
