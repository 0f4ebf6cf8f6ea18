/*
 * Builds fixed weekly and monthly pools of personal quest definitions on first use and hands out a
 * rotating slice of each pool for a cycle key. getQuests fills the pools through ensurePools, caps
 * how many quests are active, and lets rotateSelection take a wrapping window whose start comes
 * from PersonalQuestPeriod.rotationIndex. Some weekly entries exist only when their item or boss
 * entity is registered when the pools are first built, so pool size and rotation depend on the
 * loaded mods. getQuest and getQuestsOfType filter the same active selections.
 */
package com.elnevia.globalquests.quest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class PersonalQuestCatalog {
    /**
     * Holds one unmodifiable list per period once ensurePools has run; it stays empty until the
     * first lookup and is never rebuilt, so the registry checks happen only once.
     */
    private static final Map<PersonalQuestPeriod, List<PersonalQuestDefinition>> QUEST_POOLS = new EnumMap<>(PersonalQuestPeriod.class);

    private PersonalQuestCatalog() {
    }

    /**
     * Weekly cycles show up to six quests and monthly cycles up to two, or the whole pool when it
     * is smaller; a weekly pool of 8 yields 6 and the monthly pool of 3 yields 2.
     */
    public static List<PersonalQuestDefinition> getQuests(PersonalQuestPeriod period, String cycleKey) {
        ensurePools();

        List<PersonalQuestDefinition> pool = QUEST_POOLS.getOrDefault(period, List.of());
        int activeCount = switch (period) {
            case WEEKLY -> Math.min(6, pool.size());
            case MONTHLY -> Math.min(2, pool.size());
        };
        return rotateSelection(period, cycleKey, pool, activeCount);
    }

    /**
     * Searches only the quests active in the given weekly and monthly cycles, weekly first; an
     * unknown id or a quest outside the current rotation gives an empty Optional.
     */
    public static Optional<PersonalQuestDefinition> getQuest(String id, String weeklyCycleKey, String monthlyCycleKey) {
        return List.of(
                        getQuests(PersonalQuestPeriod.WEEKLY, weeklyCycleKey),
                        getQuests(PersonalQuestPeriod.MONTHLY, monthlyCycleKey)
                ).stream()
                .flatMap(Collection::stream)
                .filter(quest -> quest.id().equals(id))
                .findFirst();
    }

    /**
     * Keeps the rotation order of the active selection.
     */
    public static List<PersonalQuestDefinition> getQuestsOfType(PersonalQuestPeriod period, String cycleKey, GlobalQuestType type) {
        return getQuests(period, cycleKey).stream()
                .filter(quest -> quest.type() == type)
                .toList();
    }

    /**
     * Each pool is copied into an unmodifiable list, so callers of getQuests cannot change the
     * cached pools.
     */
    private static void ensurePools() {
        if (!QUEST_POOLS.isEmpty()) {
            return;
        }

        QUEST_POOLS.put(PersonalQuestPeriod.WEEKLY, List.copyOf(buildWeeklyQuests()));
        QUEST_POOLS.put(PersonalQuestPeriod.MONTHLY, List.copyOf(buildMonthlyQuests()));
    }

    /**
     * The order built here is the order rotation walks: three unconditional quests, up to four
     * crafting quests dropped when their item is not registered, and a boss quest that is always
     * added, giving 4 to 8 entries.
     */
    private static List<PersonalQuestDefinition> buildWeeklyQuests() {
        List<PersonalQuestDefinition> quests = new ArrayList<>();

        // The null tracked target leaves this quest bound to no item or entity, unlike the
        // crafting and boss quests.
        quests.add(new PersonalQuestDefinition(
                "weekly_attendance",
                "Weekly Attendance",
                "Personal weekly quest: stay online for at least 10 hours this week.",
                PersonalQuestPeriod.WEEKLY,
                GlobalQuestType.PLAYTIME,
                720000L,
                resource("minecraft:clock"),
                null,
                rewards(
                        coin("atenaeconomy:gold_coin", 4),
                        coin("atenaeconomy:elnevia_coin", 1)
                )
        ));

        quests.add(new PersonalQuestDefinition(
                "weekly_harbor_run",
                "Harbor Run",
                "Personal weekly quest: catch 24 fish from rivers, lakes or the open ocean.",
                PersonalQuestPeriod.WEEKLY,
                GlobalQuestType.FISH_CATCH,
                24L,
                resource("minecraft:fishing_rod"),
                null,
                rewards(
                        coin("atenaeconomy:gold_coin", 4),
                        item("minecraft:ender_pearl", 16)
                )
        ));

        quests.add(new PersonalQuestDefinition(
                "weekly_excavation_shift",
                "Excavation Shift",
                "Personal weekly quest: break 1,500 blocks while mining, clearing or terraforming.",
                PersonalQuestPeriod.WEEKLY,
                GlobalQuestType.BLOCK_BREAK,
                1500L,
                resource("minecraft:iron_pickaxe"),
                null,
                rewards(
                        coin("atenaeconomy:gold_coin", 4),
                        item("minecraft:redstone_block", 64)
                )
        ));

        // A crafting quest whose item is missing is skipped, which shrinks the pool and shifts
        // which quests the rotation reaches.
        addItemCraftQuestIfPresent(quests, "weekly_press_license", "Press License",
                "Personal weekly quest: craft 1 Mechanical Press from Create.",
                1L, "create:mechanical_press",
                rewards(coin("atenaeconomy:gold_coin", 4), item("create:blaze_burner", 5)));

        addItemCraftQuestIfPresent(quests, "weekly_warpstone_supply", "Warpstone Supply",
                "Personal weekly quest: craft 2 Warp Stones for faster travel logistics.",
                2L, "waystones:warp_stone",
                rewards(coin("atenaeconomy:gold_coin", 4), item("waystones:warp_scroll", 2)));

        addItemCraftQuestIfPresent(quests, "weekly_engine_maintenance", "Engine Maintenance",
                "Personal weekly quest: craft 2 Immersive Aircraft Engines.",
                2L, "immersive_aircraft:engine",
                rewards(coin("atenaeconomy:gold_coin", 4), item("createaddition:electrum_ingot", 16)));

        addItemCraftQuestIfPresent(quests, "weekly_steel_casing", "Steel Casing Shift",
                "Personal weekly quest: craft 8 Mekanism Steel Casings for the factory line.",
                8L, "mekanism:steel_casing",
                rewards(coin("atenaeconomy:gold_coin", 4), item("mekanism:basic_control_circuit", 8)));

        // bossQuest derives WEEKLY from the weekly_ id prefix and picks its tracked entity.
        quests.add(bossQuest(
                "weekly_boss_hunt",
                "Boss of the Week",
                1L,
                rewards(
                        coin("atenaeconomy:gold_coin", 4),
                        coin("atenaeconomy:elnevia_coin", 1),
                        item("botania:manasteel_ingot", 8)
                )
        ));

        return quests;
    }

    /**
     * All three monthly quests are unconditional; with two active per month, a different one is
     * left out as the rotation index advances by one.
     */
    private static List<PersonalQuestDefinition> buildMonthlyQuests() {
        List<PersonalQuestDefinition> quests = new ArrayList<>();

        // Shares ENTITY_KILL and a null tracked target with monthly_mob_grind, so within this
        // catalog the two differ only in id, text, target and rewards.
        quests.add(new PersonalQuestDefinition(
                "monthly_boss_hunt",
                "Apex Eradication",
                "Personal monthly quest: defeat 10 bosses. Maledictus counts if your pack has it, and vanilla bosses count too.",
                PersonalQuestPeriod.MONTHLY,
                GlobalQuestType.ENTITY_KILL,
                10L,
                resource("minecraft:nether_star"),
                null,
                rewards(
                        coin("atenaeconomy:elnevia_coin", 2),
                        item("create:blaze_burner", 10),
                        item("minecraft:end_stone", 64)
                )
        ));

        quests.add(new PersonalQuestDefinition(
                "monthly_mob_grind",
                "Warpath",
                "Personal monthly quest: kill 1,000 hostile mobs across the month.",
                PersonalQuestPeriod.MONTHLY,
                GlobalQuestType.ENTITY_KILL,
                1000L,
                resource("minecraft:diamond_sword"),
                null,
                rewards(
                        coin("atenaeconomy:elnevia_coin", 2),
                        item("minecraft:end_stone", 128),
                        item("botania:manasteel_ingot", 16)
                )
        ));

        quests.add(new PersonalQuestDefinition(
                "monthly_xp_marathon",
                "Ascension Route",
                "Personal monthly quest: earn 300 experience levels over the course of the month.",
                PersonalQuestPeriod.MONTHLY,
                GlobalQuestType.XP_LEVEL,
                300L,
                resource("minecraft:experience_bottle"),
                null,
                rewards(
                        coin("atenaeconomy:elnevia_coin", 2),
                        item("minecraft:experience_bottle", 32),
                        item("botania:mana_diamond", 8)
                )
        ));

        return quests;
    }

    /**
     * Uses Maledictus when hasEntity accepts it, otherwise the Wither, as the tracked entity. The
     * plural suffix is dropped only for a target of exactly 1: target 1 reads "1 time", target 3
     * reads "3 times".
     */
    private static PersonalQuestDefinition bossQuest(String id, String title, long target, List<QuestRewardDefinition> rewards) {
        if (hasEntity("cataclysm:maledictus")) {
            return new PersonalQuestDefinition(
                    id,
                    title,
                    "Personal " + periodWord(id) + " quest: defeat Maledictus " + target + " time" + (target == 1L ? "" : "s") + ".",
                    periodForId(id),
                    GlobalQuestType.ENTITY_KILL,
                    target,
                    resource("minecraft:nether_star"),
                    resource("cataclysm:maledictus"),
                    rewards
            );
        }

        return new PersonalQuestDefinition(
                id,
                title,
                "Personal " + periodWord(id) + " quest: defeat the Wither " + target + " time" + (target == 1L ? "" : "s") + ".",
                periodForId(id),
                GlobalQuestType.ENTITY_KILL,
                target,
                resource("minecraft:nether_star"),
                resource("minecraft:wither"),
                rewards
        );
    }

    /**
     * Icon and tracked target are both the crafted item, and the period is fixed to WEEKLY
     * whatever the id says; nothing is added when hasItem rejects the id.
     */
    private static void addItemCraftQuestIfPresent(List<PersonalQuestDefinition> quests,
                                                   String id,
                                                   String title,
                                                   String description,
                                                   long target,
                                                   String itemId,
                                                   List<QuestRewardDefinition> rewards) {
        if (!hasItem(itemId)) {
            return;
        }

        quests.add(new PersonalQuestDefinition(
                id,
                title,
                description,
                PersonalQuestPeriod.WEEKLY,
                GlobalQuestType.ITEM_CRAFT,
                target,
                resource(itemId),
                resource(itemId),
                rewards
        ));
    }

    /**
     * A null from resource, or an id missing from the item registry, counts as absent.
     */
    private static boolean hasItem(String itemId) {
        ResourceLocation resource = resource(itemId);
        return resource != null && ForgeRegistries.ITEMS.containsKey(resource);
    }

    /**
     * Ids outside the minecraft namespace must also pass ModList.isLoaded on resource.m_135827_();
     * vanilla ids skip that check.
     */
    private static boolean hasEntity(String entityId) {
        ResourceLocation resource = resource(entityId);
        return resource != null
                && ForgeRegistries.ENTITY_TYPES.containsKey(resource)
                && (entityId.startsWith("minecraft:") || ModList.get().isLoaded(resource.m_135827_()));
    }

    /**
     * coin and item build identical rewards; the two names only tell reward kinds apart in the
     * lists above.
     */
    private static QuestRewardDefinition coin(String itemId, int count) {
        return new QuestRewardDefinition(resource(itemId), count);
    }

    private static QuestRewardDefinition item(String itemId, int count) {
        return new QuestRewardDefinition(resource(itemId), count);
    }

    /**
     * List.of returns an unmodifiable list and throws NullPointerException on a null element.
     */
    @SafeVarargs
    private static List<QuestRewardDefinition> rewards(QuestRewardDefinition... rewards) {
        return List.of(rewards);
    }

    /**
     * Any id starting with monthly_ maps to MONTHLY and every other id to WEEKLY.
     */
    private static PersonalQuestPeriod periodForId(String id) {
        return id.startsWith("monthly_") ? PersonalQuestPeriod.MONTHLY : PersonalQuestPeriod.WEEKLY;
    }

    private static String periodWord(String id) {
        return periodForId(id) == PersonalQuestPeriod.MONTHLY ? "monthly" : "weekly";
    }

    private static ResourceLocation resource(String id) {
        return ResourceLocation.m_135820_(id);
    }

    /**
     * Takes count consecutive quests from the rotation index reduced modulo the pool size,
     * wrapping past the end. Example: index 107 with a pool of 8 gives start 3, so count 6 picks
     * positions 3, 4, 5, 6, 7 and 0. floorMod keeps start in range even for a negative index.
     */
    private static List<PersonalQuestDefinition> rotateSelection(PersonalQuestPeriod period, String cycleKey, List<PersonalQuestDefinition> pool, int count) {
        if (pool.isEmpty() || count <= 0) {
            return List.of();
        }

        // When every quest fits, the cached pool itself is returned in built order, without
        // rotation.
        if (count >= pool.size()) {
            return pool;
        }

        int start = Math.floorMod(period.rotationIndex(cycleKey), pool.size());
        List<PersonalQuestDefinition> selected = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            selected.add(pool.get((start + i) % pool.size()));
        }
        return List.copyOf(selected);
    }
}
