/*
 * Checks the quest rules without a running game: capped and saved progress, cycle keys and the
 * rotation they drive, unit labels and percentages, and a sync packet round trip. Each test builds
 * its own data, so they share no state.
 */
package com.elnevia.globalquests.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.network.packet.SyncGlobalQuestStatePacket;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class QuestRulesTest {
    private static final ResourceLocation PAPER = ResourceLocation.m_135820_("minecraft:paper");

    @Test
    void globalProgressIsCappedNeverMovedByZeroOrLessAndSurvivesSaving() {
        GlobalQuestSavedData data = new GlobalQuestSavedData();
        // Arguments are id, amount, target, and the new total is capped: 150 towards 100 gives
        // 100.
        assertEquals(100, data.addProgress("q", 150, 100));
        // Clearing the flag lets the next lines show that adding to a quest already at its cap
        // does not mark the data dirty.
        data.setDirty(false);
        assertEquals(100, data.addProgress("q", 5, 100));
        assertFalse(data.isDirty());
        assertEquals(0, data.addProgress("r", 0, 10));
        assertEquals(0, data.addProgress("r", -5, 10));
        assertTrue(data.unlockChapter("c"));
        assertFalse(data.unlockChapter("c"));

        // Writes the data into a new tag and loads it back, so both progress and unlocks must be
        // saved.
        GlobalQuestSavedData loaded = GlobalQuestSavedData.load(data.m_7176_(new CompoundTag()));
        assertEquals(100, loaded.getProgress("q"));
        assertTrue(loaded.isChapterUnlocked("c"));
    }

    @Test
    void personalProgressIsKeptPerPlayerAndPeriodAndAnOldCycleIsCleared() {
        UUID player = UUID.randomUUID();
        PersonalQuestSavedData data = new PersonalQuestSavedData();
        // 9 towards a target of 5 stops at 5, and the -1 below changes nothing.
        assertEquals(5, data.addProgress(player, PersonalQuestPeriod.WEEKLY, "q", 9, 5));
        assertEquals(5, data.addProgress(player, PersonalQuestPeriod.WEEKLY, "q", -1, 5));
        // Progress is keyed by player and period: another player, or the monthly board, starts at
        // 0.
        assertEquals(0, data.getProgress(UUID.randomUUID(), PersonalQuestPeriod.WEEKLY, "q"));
        assertEquals(0, data.getProgress(player, PersonalQuestPeriod.MONTHLY, "q"));

        CompoundTag saved = data.m_7176_(new CompoundTag());
        // A blank weekly key is not taken for a past cycle, so loading and checking periods keeps
        // the 5.
        saved.m_128359_("WeeklyKey", "");
        PersonalQuestSavedData withoutKey = PersonalQuestSavedData.load(saved);
        withoutKey.ensureCurrentPeriods();
        assertEquals(5, withoutKey.getProgress(player, PersonalQuestPeriod.WEEKLY, "q"));

        // A key from a long-past week makes ensureCurrentPeriods clear weekly progress and store
        // the current key.
        saved.m_128359_("WeeklyKey", "2000-W01");
        PersonalQuestSavedData oldCycle = PersonalQuestSavedData.load(saved);
        oldCycle.ensureCurrentPeriods();
        assertEquals(0, oldCycle.getProgress(player, PersonalQuestPeriod.WEEKLY, "q"));
        assertEquals(PersonalQuestPeriod.WEEKLY.cycleKey(), oldCycle.getCycleKey(PersonalQuestPeriod.WEEKLY));
    }

    @Test
    void cycleKeysTurnIntoConsecutiveRotationIndicesAndPickTheActiveQuests() {
        assertTrue(PersonalQuestPeriod.WEEKLY.cycleKey().matches("\\d{4}-W\\d{2}"));
        assertTrue(PersonalQuestPeriod.MONTHLY.cycleKey().matches("\\d{4}-\\d{2}"));
        // Fits year × 12 + month: 2024 × 12 + 3 = 24291.
        assertEquals(24291, PersonalQuestPeriod.MONTHLY.rotationIndex("2024-03"));
        // Week 53 sits between week 52 and the next year's week 1 in index order.
        assertEquals(PersonalQuestPeriod.WEEKLY.rotationIndex("2024-W52") + 1, PersonalQuestPeriod.WEEKLY.rotationIndex("2024-W53"));
        assertEquals(PersonalQuestPeriod.WEEKLY.rotationIndex("2024-W53") + 1, PersonalQuestPeriod.WEEKLY.rotationIndex("2025-W01"));
        // A key that does not parse falls back to the absolute value of its string hash.
        assertEquals(Math.abs("garbage".hashCode()), PersonalQuestPeriod.MONTHLY.rotationIndex("garbage"));

        // The monthly pool is boss hunt, mob grind, XP marathon: two a month, wrapping round.
        assertEquals(List.of("monthly_boss_hunt", "monthly_mob_grind"), ids(PersonalQuestCatalog.getQuests(PersonalQuestPeriod.MONTHLY, "2024-03")));
        // Both lists fit a start at the rotation index mod 3. 24291 mod 3 = 0 starts at boss hunt;
        // 24290 mod 3 = 2 starts at the XP marathon and wraps to boss hunt.
        assertEquals(List.of("monthly_xp_marathon", "monthly_boss_hunt"), ids(PersonalQuestCatalog.getQuests(PersonalQuestPeriod.MONTHLY, "2024-02")));
        assertEquals(List.of("weekly_attendance", "weekly_harbor_run", "weekly_excavation_shift", "weekly_boss_hunt"),
                ids(PersonalQuestCatalog.getQuests(PersonalQuestPeriod.WEEKLY, "2024-W07")));
    }

    @Test
    void progressIsLabelledInEachTypesUnitWithClampedPercentages() {
        // Arguments are type, target, progress; item deliveries show plain counts with thousands
        // separators.
        assertEquals("1,234 / 5,000", QuestFormatting.progressLabel(GlobalQuestType.ITEM_DELIVERY, 5000, 1234).getString());
        // Distance is divided by 100 and truncated: 1234 becomes 12 and 5000 becomes 50.
        assertEquals("12 / 50 blocks", QuestFormatting.progressLabel(GlobalQuestType.DISTANCE, 5000, 1234).getString());
        // Playtime is in ticks at 20 a second. 144000 is 2h, and 71999 is 3599.95 s, shown as 0h
        // 59m with the seconds dropped.
        assertEquals("0h 59m / 2h 00m", QuestFormatting.progressLabel(GlobalQuestType.PLAYTIME, 144_000, 71_999).getString());
        assertEquals("1 / 2 blocks", QuestFormatting.progressLabel(GlobalQuestType.BLOCK_PLACE, 2, 1).getString());
        assertEquals("1 / 2 crafted", QuestFormatting.progressLabel(GlobalQuestType.ITEM_CRAFT, 2, 1).getString());
        assertEquals("1 / 2 kills", QuestFormatting.progressLabel(GlobalQuestType.ENTITY_KILL, 2, 1).getString());
        assertEquals("1 / 2 fish", QuestFormatting.progressLabel(GlobalQuestType.FISH_CATCH, 2, 1).getString());
        assertEquals("1 / 2 levels", QuestFormatting.progressLabel(GlobalQuestType.XP_LEVEL, 2, 1).getString());
        assertEquals("1h 00m", QuestFormatting.formatHours(72_000));

        // Arguments are target, progress. 1 of 3 is 33.3%, 25 of 10 clamps to 100.0%, -4 clamps to
        // 0.0%, and a target of 0 counts as complete.
        assertEquals("33.3%", QuestFormatting.progressPercentage(3, 1));
        assertEquals("100.0%", QuestFormatting.progressPercentage(10, 25));
        assertEquals("0.0%", QuestFormatting.progressPercentage(10, -4));
        assertEquals("100.0%", QuestFormatting.progressPercentage(0, 1));
    }

    @Test
    void theSyncPacketRoundTripsWithAndWithoutItsOptionalFields() {
        // Quest w has an empty description and no item while d has both, so one chapter carries
        // each form of the optional fields.
        GlobalQuestChapter chapter = new GlobalQuestChapter("c", "C", "about c", "c is open", Level.f_46429_, PAPER, List.of(
                new GlobalQuestDefinition("d", "D", "deliver", GlobalQuestType.ITEM_DELIVERY, 10, PAPER, ResourceLocation.m_135820_("minecraft:iron_ingot")),
                new GlobalQuestDefinition("w", "W", "", GlobalQuestType.DISTANCE, 500, PAPER, null)));
        PersonalQuestDefinition tracked = new PersonalQuestDefinition("p", "P", "kill", PersonalQuestPeriod.WEEKLY, GlobalQuestType.ENTITY_KILL, 1, PAPER,
                ResourceLocation.m_135820_("minecraft:wither"), List.of(new QuestRewardDefinition(ResourceLocation.m_135820_("minecraft:emerald"), 3)));
        PersonalQuestDefinition untracked = new PersonalQuestDefinition("m", "M", "", PersonalQuestPeriod.MONTHLY, GlobalQuestType.XP_LEVEL, 300, PAPER, null, List.of());
        SyncGlobalQuestStatePacket packet = new SyncGlobalQuestStatePacket(Map.of("d", 4L, "w", 120L), Set.of("c"), List.of(chapter),
                List.of(tracked), Map.of("p", 1L), List.of(untracked), Map.of());

        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        SyncGlobalQuestStatePacket.encode(packet, buffer);
        assertEquals(packet, SyncGlobalQuestStatePacket.decode(buffer));
        // No bytes left over means decode reads exactly what encode wrote.
        assertEquals(0, buffer.readableBytes());
    }

    private static List<String> ids(List<PersonalQuestDefinition> quests) {
        return quests.stream().map(PersonalQuestDefinition::id).toList();
    }
}
