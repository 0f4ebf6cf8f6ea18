/*
 * Groups quests into a chapter tied to a dimension key and an emblem item, and turns the text
 * fields into chat components when asked.
 */
package com.elnevia.globalquests.quest;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalQuestChapter(
        String id,
        String title,
        String description,
        String unlockedMessage,
        ResourceKey<Level> gatedDimension,
        ResourceLocation emblemItemId,
        List<GlobalQuestDefinition> quests) {

    /**
     * Complete only when every quest's saved progress reaches its target; a chapter with an empty
     * quest list counts as complete at once, since allMatch on an empty stream is true.
     */
    public boolean isComplete(GlobalQuestSavedData data) {
        return quests.stream().allMatch(quest -> quest.isComplete(data.getProgress(quest.id())));
    }

    public Component titleComponent() {
        return Component.m_237113_(this.title);
    }

    public Component descriptionComponent() {
        return Component.m_237113_(this.description);
    }

    public Component unlockedMessageComponent() {
        return Component.m_237113_(this.unlockedMessage);
    }
}
