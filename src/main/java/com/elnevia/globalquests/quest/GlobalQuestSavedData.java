/*
 * Holds the server-wide quest state that persists with the world: a progress count per quest id
 * and the set of unlocked chapter ids. load rebuilds it from the compound tag that the save
 * override writes, using the same Progress and UnlockedChapters keys. The two mutators flag the
 * data for saving only when something really changes. Callers read through unmodifiable views, so
 * every write goes through addProgress or unlockChapter.
 */
package com.elnevia.globalquests.quest;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class GlobalQuestSavedData extends SavedData {
    public static final String DATA_NAME = "elnevia_global_quests";

    /**
     * Quests with no entry read as 0 through getProgress.
     */
    private final Map<String, Long> progress = new HashMap<>();
    private final Set<String> unlockedChapters = new HashSet<>();

    public static GlobalQuestSavedData load(CompoundTag tag) {
        GlobalQuestSavedData data = new GlobalQuestSavedData();

        // Only compound entries (tag type 10) are read, and each holds an Id string and a Value
        // long.
        ListTag progressEntries = tag.m_128437_("Progress", 10);
        for (Tag entryTag : progressEntries) {
            CompoundTag entry = (CompoundTag) entryTag;
            data.progress.put(entry.m_128461_("Id"), entry.m_128454_("Value"));
        }

        // Tag type 8 selects string entries, matching the StringTag values written on save.
        ListTag unlockedEntries = tag.m_128437_("UnlockedChapters", 8);
        for (Tag entryTag : unlockedEntries) {
            data.unlockedChapters.add(entryTag.m_7916_());
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag progressEntries = new ListTag();
        for (Map.Entry<String, Long> entry : this.progress.entrySet()) {
            CompoundTag valueTag = new CompoundTag();
            valueTag.m_128359_("Id", entry.getKey());
            valueTag.m_128356_("Value", entry.getValue());
            progressEntries.add(valueTag);
        }
        tag.m_128365_("Progress", progressEntries);

        ListTag unlockedEntries = new ListTag();
        for (String unlockedChapter : this.unlockedChapters) {
            unlockedEntries.add(StringTag.m_129297_(unlockedChapter));
        }
        tag.m_128365_("UnlockedChapters", unlockedEntries);

        return tag;
    }

    public long getProgress(String questId) {
        return this.progress.getOrDefault(questId, 0L);
    }

    /**
     * Zero or negative amounts never lower progress; they just return the current value without
     * flagging a save.
     */
    public long addProgress(String questId, long amount, long cap) {
        if (amount <= 0L) {
            return getProgress(questId);
        }

        long previous = getProgress(questId);
        // Clamps to cap, e.g. previous 95, amount 10, cap 100 gives 100; already at or above cap the
        // value stays put and no save is flagged.
        long updated = Math.max(previous, Math.min(cap, previous + amount));
        if (updated != previous) {
            this.progress.put(questId, updated);
            m_77762_();
        }
        return updated;
    }

    /**
     * Returns true only for the first unlock of an id, so callers can announce it exactly once.
     */
    public boolean unlockChapter(String chapterId) {
        if (this.unlockedChapters.add(chapterId)) {
            m_77762_();
            return true;
        }
        return false;
    }

    public boolean isChapterUnlocked(String chapterId) {
        return this.unlockedChapters.contains(chapterId);
    }

    /**
     * A read-only view over the live map, so later progress changes show through it.
     */
    public Map<String, Long> getProgressView() {
        return Collections.unmodifiableMap(this.progress);
    }

    public Set<String> getUnlockedChaptersView() {
        return Collections.unmodifiableSet(this.unlockedChapters);
    }
}
