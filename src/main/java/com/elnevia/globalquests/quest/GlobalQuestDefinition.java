/*
 * Describes one global quest: its type, numeric target, and the items it shows or asks for. Item
 * ids are looked up in the Forge item registry, and a fixed fallback item is returned whenever an
 * id is unknown.
 */
package com.elnevia.globalquests.quest;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public record GlobalQuestDefinition(
        String id,
        String title,
        String description,
        GlobalQuestType type,
        long target,
        ResourceLocation iconItemId,
        ResourceLocation requiredItemId) {

    /**
     * Reaching the target exactly counts, e.g. progress 100 with target 100 is complete.
     */
    public boolean isComplete(long progress) {
        return progress >= this.target;
    }

    public Item resolveIconItem() {
        return resolveItem(this.iconItemId);
    }

    public Item resolveRequiredItem() {
        // A missing id gives the same fallback item that an unknown id resolves to.
        return this.requiredItemId == null ? Items.f_41852_ : resolveItem(this.requiredItemId);
    }

    /**
     * False both when no id is set and when the id does not resolve, since resolution then yields
     * the fallback item.
     */
    public boolean hasRequiredItem() {
        return this.requiredItemId != null && resolveRequiredItem() != Items.f_41852_;
    }

    public Component titleComponent() {
        return Component.m_237113_(this.title);
    }

    public Component descriptionComponent() {
        return Component.m_237113_(this.description);
    }

    private Item resolveItem(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item == null ? Items.f_41852_ : item;
    }
}
