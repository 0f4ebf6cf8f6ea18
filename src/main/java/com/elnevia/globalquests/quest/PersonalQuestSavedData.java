/*
 * Persists each player's personal quest progress in a weekly and a monthly map keyed by player
 * UUID and quest id, together with the cycle key each map belongs to. ensureCurrentPeriods
 * compares the stored keys with the clock and wipes a period's progress when its cycle has
 * changed, so progress read or added before it runs still belongs to the old cycle. addProgress
 * caps totals at a caller-given maximum. load and m_7176_ read and write the same four tag keys.
 */
package com.elnevia.globalquests.quest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class PersonalQuestSavedData extends SavedData {
    public static final String DATA_NAME = "elnevia_personal_quests";

    /**
     * Fresh data starts at the current cycles; load overwrites these from the tag.
     */
    private String weeklyKey = PersonalQuestPeriod.WEEKLY.cycleKey();
    private String monthlyKey = PersonalQuestPeriod.MONTHLY.cycleKey();
    private final Map<UUID, Map<String, Long>> weeklyProgress = new HashMap<>();
    private final Map<UUID, Map<String, Long>> monthlyProgress = new HashMap<>();

    public static PersonalQuestSavedData load(CompoundTag tag) {
        PersonalQuestSavedData data = new PersonalQuestSavedData();
        data.weeklyKey = tag.m_128461_("WeeklyKey");
        data.monthlyKey = tag.m_128461_("MonthlyKey");
        readPlayerProgress(tag.m_128437_("WeeklyProgress", 10), data.weeklyProgress);
        readPlayerProgress(tag.m_128437_("MonthlyProgress", 10), data.monthlyProgress);
        // A blank stored key is replaced by the current cycle, so ensureCurrentPeriods does not
        // clear the progress that was just loaded.
        if (data.weeklyKey.isBlank()) {
            data.weeklyKey = PersonalQuestPeriod.WEEKLY.cycleKey();
        }
        if (data.monthlyKey.isBlank()) {
            data.monthlyKey = PersonalQuestPeriod.MONTHLY.cycleKey();
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_("WeeklyKey", this.weeklyKey);
        tag.m_128359_("MonthlyKey", this.monthlyKey);
        tag.m_128365_("WeeklyProgress", writePlayerProgress(this.weeklyProgress));
        tag.m_128365_("MonthlyProgress", writePlayerProgress(this.monthlyProgress));
        return tag;
    }

    /**
     * Each period is checked on its own: a new month clears only monthly progress, and weekly
     * totals survive while the week is unchanged.
     */
    public void ensureCurrentPeriods() {
        String currentWeekly = PersonalQuestPeriod.WEEKLY.cycleKey();
        if (!currentWeekly.equals(this.weeklyKey)) {
            this.weeklyKey = currentWeekly;
            this.weeklyProgress.clear();
            this.m_77762_();
        }

        String currentMonthly = PersonalQuestPeriod.MONTHLY.cycleKey();
        if (!currentMonthly.equals(this.monthlyKey)) {
            this.monthlyKey = currentMonthly;
            this.monthlyProgress.clear();
            this.m_77762_();
        }
    }

    public long getProgress(UUID playerId, PersonalQuestPeriod period, String questId) {
        return this.progressMap(period).getOrDefault(playerId, Map.of()).getOrDefault(questId, 0L);
    }

    /**
     * Clamps the new total at cap and returns it; a non-positive amount changes nothing and
     * returns the current value. Example: previous 20, amount 10, cap 24 stores and returns 24,
     * and a later call returns 24 without calling m_77762_ again.
     */
    public long addProgress(UUID playerId, PersonalQuestPeriod period, String questId, long amount, long cap) {
        if (amount <= 0L) {
            return this.getProgress(playerId, period, questId);
        }

        Map<String, Long> playerProgress = this.progressMap(period).computeIfAbsent(playerId, ignored -> new HashMap<>());
        long previous = playerProgress.getOrDefault(questId, 0L);
        long updated = Math.min(cap, previous + amount);
        if (updated != previous) {
            playerProgress.put(questId, updated);
            this.m_77762_();
        }
        return updated;
    }

    /**
     * The view is backed by the player's live map, so later progress shows through; a player with
     * no entry gets an empty map that will not reflect progress added afterwards.
     */
    public Map<String, Long> getProgressView(UUID playerId, PersonalQuestPeriod period) {
        return Collections.unmodifiableMap(this.progressMap(period).getOrDefault(playerId, Map.of()));
    }

    public String getCycleKey(PersonalQuestPeriod period) {
        return period == PersonalQuestPeriod.WEEKLY ? this.weeklyKey : this.monthlyKey;
    }

    private Map<UUID, Map<String, Long>> progressMap(PersonalQuestPeriod period) {
        return period == PersonalQuestPeriod.WEEKLY ? this.weeklyProgress : this.monthlyProgress;
    }

    /**
     * Each element is cast to a compound holding a Player UUID and an Entries list of Id and Value
     * pairs; a repeated UUID replaces the earlier player's map.
     */
    private static void readPlayerProgress(ListTag playersTag, Map<UUID, Map<String, Long>> destination) {
        for (Tag playerTag : playersTag) {
            CompoundTag playerEntry = (CompoundTag) playerTag;
            UUID uuid = playerEntry.m_128342_("Player");
            Map<String, Long> progress = new HashMap<>();
            for (Tag progressTag : playerEntry.m_128437_("Entries", 10)) {
                CompoundTag entry = (CompoundTag) progressTag;
                progress.put(entry.m_128461_("Id"), entry.m_128454_("Value"));
            }
            destination.put(uuid, progress);
        }
    }

    /**
     * Writes the layout readPlayerProgress expects: one compound per player holding its entries.
     */
    private static ListTag writePlayerProgress(Map<UUID, Map<String, Long>> source) {
        ListTag playersTag = new ListTag();
        for (Map.Entry<UUID, Map<String, Long>> playerEntry : source.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("Player", playerEntry.getKey());

            ListTag entries = new ListTag();
            for (Map.Entry<String, Long> progressEntry : playerEntry.getValue().entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Id", progressEntry.getKey());
                entry.m_128356_("Value", progressEntry.getValue());
                entries.add(entry);
            }

            playerTag.m_128365_("Entries", entries);
            playersTag.add(playerTag);
        }
        return playersTag;
    }
}
