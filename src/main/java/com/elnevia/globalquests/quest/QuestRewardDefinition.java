/*
 * Holds a quest reward as an item id and count, resolves the id through the Forge item registry,
 * and builds a "<count>x <item name>" label.
 */
package com.elnevia.globalquests.quest;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public record QuestRewardDefinition(ResourceLocation itemId, int count) {
    public Item resolveItem() {
        Item item = ForgeRegistries.ITEMS.containsKey(this.itemId) ? ForgeRegistries.ITEMS.getValue(this.itemId) : null;
        // An unregistered id falls back to Items.f_42616_, so displayComponent never gets a null
        // item.
        return item == null ? Items.f_42616_ : item;
    }

    public Component displayComponent() {
        return Component.m_237113_(this.count + "x ").m_7220_(this.resolveItem().m_41466_());
    }
}
