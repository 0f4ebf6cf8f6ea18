/*
 * Immutable description of one personal quest, holding its id, text, period, progress type,
 * numeric target, icon, optional tracked item or entity id and rewards, plus helpers that turn it
 * into game objects for display.
 */
package com.elnevia.globalquests.quest;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public record PersonalQuestDefinition(String id, String title, String description, PersonalQuestPeriod period,
                                      GlobalQuestType type, long target, ResourceLocation iconItemId,
                                      @Nullable ResourceLocation trackedTargetId, List<QuestRewardDefinition> rewards) {
    public Item resolveIconItem() {
        // Falls back to Items.f_42516_ when the registry returns no item for the icon id.
        Item item = ForgeRegistries.ITEMS.getValue(this.iconItemId);
        return item == null ? Items.f_42516_ : item;
    }

    public boolean isComplete(long progress) {
        // Progress at or above target counts as done, so progress 24 completes a target of 24 and
        // overshooting stays complete.
        return progress >= this.target;
    }

    public Component titleComponent() {
        return Component.m_237113_(this.title);
    }

    public Component descriptionComponent() {
        return Component.m_237113_(this.description);
    }

    @Nullable
    public ResourceLocation trackedTargetId() {
        return this.trackedTargetId;
    }
}
