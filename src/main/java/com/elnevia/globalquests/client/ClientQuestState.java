/*
 * Holds the client's copy of the last quest sync in static fields: global progress, unlocked
 * chapters, chapters with their quests, and the weekly and monthly personal quests with their
 * progress. applySync replaces every field at once with immutable copies. It also rebuilds the
 * lookup maps by quest id. Before the first sync, each field holds an empty collection, so the
 * getters return 0, false, empty lists or an empty Optional instead of failing.
 */
package com.elnevia.globalquests.client;

import com.elnevia.globalquests.quest.GlobalQuestChapter;
import com.elnevia.globalquests.quest.GlobalQuestDefinition;
import com.elnevia.globalquests.quest.PersonalQuestDefinition;
import com.elnevia.globalquests.quest.PersonalQuestPeriod;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class ClientQuestState {
    /**
     * Progress per global quest id. Ids that are missing read as 0.
     */
    private static Map<String, Long> progress = Map.of();
    private static Set<String> unlockedChapters = Set.of();
    private static List<GlobalQuestChapter> chapters = List.of();
    private static Map<String, GlobalQuestDefinition> questsById = Map.of();
    /**
     * Both periods start with empty entries, so per-period lookups work even before any sync.
     */
    private static Map<PersonalQuestPeriod, List<PersonalQuestDefinition>> personalQuests = Map.of(
            PersonalQuestPeriod.WEEKLY, List.of(),
            PersonalQuestPeriod.MONTHLY, List.of()
    );
    private static Map<PersonalQuestPeriod, Map<String, Long>> personalProgress = Map.of(
            PersonalQuestPeriod.WEEKLY, Map.of(),
            PersonalQuestPeriod.MONTHLY, Map.of()
    );
    private static Map<PersonalQuestPeriod, Map<String, PersonalQuestDefinition>> personalQuestsById = Map.of(
            PersonalQuestPeriod.WEEKLY, Map.of(),
            PersonalQuestPeriod.MONTHLY, Map.of()
    );
    /**
     * Stays false until the first applySync. This separates "not yet synced" from "synced with
     * empty data".
     */
    private static boolean synced;

    private ClientQuestState() {
    }

    /**
     * Map.copyOf, Set.copyOf and List.copyOf throw on null keys, values or elements, so the
     * snapshots must not contain nulls. The defensive copies also mean later changes to the
     * caller's collections do not show up here.
     */
    public static void applySync(
            Map<String, Long> progressSnapshot,
            Set<String> unlockedChapterSnapshot,
            List<GlobalQuestChapter> chapterSnapshot,
            List<PersonalQuestDefinition> weeklyQuestSnapshot,
            Map<String, Long> weeklyProgressSnapshot,
            List<PersonalQuestDefinition> monthlyQuestSnapshot,
            Map<String, Long> monthlyProgressSnapshot
    ) {
        progress = Map.copyOf(progressSnapshot);
        unlockedChapters = Set.copyOf(unlockedChapterSnapshot);
        chapters = List.copyOf(chapterSnapshot);
        // Built from the copied chapters. If two chapters share a quest id, the later one wins:
        // with "x" in chapter A and again in chapter B, getQuest("x") returns B's definition.
        questsById = chapters.stream()
                .flatMap(chapter -> chapter.quests().stream())
                .collect(Collectors.toUnmodifiableMap(GlobalQuestDefinition::id, quest -> quest, (left, right) -> right));
        // An EnumMap is filled first and then frozen with Map.copyOf, so the stored map is
        // unmodifiable.
        var questMap = new EnumMap<PersonalQuestPeriod, List<PersonalQuestDefinition>>(PersonalQuestPeriod.class);
        questMap.put(PersonalQuestPeriod.WEEKLY, List.copyOf(weeklyQuestSnapshot));
        questMap.put(PersonalQuestPeriod.MONTHLY, List.copyOf(monthlyQuestSnapshot));
        personalQuests = Map.copyOf(questMap);
        var progressMap = new EnumMap<PersonalQuestPeriod, Map<String, Long>>(PersonalQuestPeriod.class);
        progressMap.put(PersonalQuestPeriod.WEEKLY, Map.copyOf(weeklyProgressSnapshot));
        progressMap.put(PersonalQuestPeriod.MONTHLY, Map.copyOf(monthlyProgressSnapshot));
        personalProgress = Map.copyOf(progressMap);
        var byIdMap = new EnumMap<PersonalQuestPeriod, Map<String, PersonalQuestDefinition>>(PersonalQuestPeriod.class);
        // Duplicate personal quest ids within a period also resolve to the last definition in the
        // list.
        byIdMap.put(PersonalQuestPeriod.WEEKLY, weeklyQuestSnapshot.stream()
                .collect(Collectors.toUnmodifiableMap(PersonalQuestDefinition::id, quest -> quest, (left, right) -> right)));
        byIdMap.put(PersonalQuestPeriod.MONTHLY, monthlyQuestSnapshot.stream()
                .collect(Collectors.toUnmodifiableMap(PersonalQuestDefinition::id, quest -> quest, (left, right) -> right)));
        personalQuestsById = Map.copyOf(byIdMap);
        // Set only after every field is replaced, so hasSync turns true once all the data is in
        // place.
        synced = true;
    }

    public static long getProgress(String questId) {
        return progress.getOrDefault(questId, 0L);
    }

    public static boolean isUnlocked(String chapterId) {
        return unlockedChapters.contains(chapterId);
    }

    public static List<GlobalQuestChapter> getChapters() {
        return chapters;
    }

    public static Optional<GlobalQuestDefinition> getQuest(String questId) {
        return Optional.ofNullable(questsById.get(questId));
    }

    public static List<PersonalQuestDefinition> getPersonalQuests(PersonalQuestPeriod period) {
        return personalQuests.getOrDefault(period, List.of());
    }

    public static Optional<PersonalQuestDefinition> getPersonalQuest(PersonalQuestPeriod period, String questId) {
        // Looks up the period first, then the id. Either miss gives an empty Optional.
        return Optional.ofNullable(personalQuestsById.getOrDefault(period, Map.of()).get(questId));
    }

    /**
     * Returns 0 when the period or the quest id is unknown.
     */
    public static long getPersonalProgress(PersonalQuestPeriod period, String questId) {
        return personalProgress.getOrDefault(period, Map.of()).getOrDefault(questId, 0L);
    }

    public static boolean hasSync() {
        return synced;
    }
}
