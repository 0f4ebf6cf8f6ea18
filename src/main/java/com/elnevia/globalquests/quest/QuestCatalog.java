/*
 * Loads the server's global quest chapters from a JSON file in the mod's config folder, creating
 * that file from a built-in catalog when it is missing or unusable, and serves lookups over the
 * result. The first call to any lookup runs loadChapters, which either parses the file through the
 * private config classes (fromConfig, toQuestDefinition) or builds the defaults
 * (buildDefaultChapters) and writes them out (toConfig, writeConfig). The parsed list and an id
 * index are then cached in static fields for the rest of the run. The built-in catalog depends on
 * which mods and items are registered when it is first built.
 */
package com.elnevia.globalquests.quest;

import com.elnevia.globalquests.ElneviaGlobalQuests;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class QuestCatalog {
    // Distance statistics are tracked in centimetres.
    public static final long ONE_BLOCK = 100L;
    // Playtime is tracked in ticks (20 per second).
    public static final long ONE_HOUR = 72000L;
    /**
     * Pretty printing keeps the written file readable by hand, and disabling HTML escaping writes
     * characters such as the apostrophe in "Masons' Union" as they are instead of as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    /**
     * Resolved once at class initialisation: the config directory, then a folder named after the
     * mod id, then quests.json.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve(ElneviaGlobalQuests.MOD_ID).resolve("quests.json");
    /**
     * Both caches stay null until the first getChapters call fills them together; nothing here
     * reloads them, so edits to the file take effect only on a fresh start.
     */
    private static List<GlobalQuestChapter> chapters;
    private static Map<String, GlobalQuestDefinition> questsById;

    private QuestCatalog() {
    }

    /**
     * Every public lookup goes through here, so whichever is called first triggers the file read
     * or write. The index uses the later quest when two quests share an id, so getQuest returns
     * the last one in chapter and quest order.
     */
    public static List<GlobalQuestChapter> getChapters() {
        if (chapters == null) {
            chapters = Collections.unmodifiableList(loadChapters());
            questsById = chapters.stream()
                    .flatMap(chapter -> chapter.quests().stream())
                    .collect(Collectors.toUnmodifiableMap(GlobalQuestDefinition::id, quest -> quest, (left, right) -> right));
        }
        return chapters;
    }

    /**
     * getChapters is called only to make sure questsById has been built; its return value is not
     * needed here.
     */
    public static Optional<GlobalQuestDefinition> getQuest(String questId) {
        getChapters();
        return Optional.ofNullable(questsById.get(questId));
    }

    /**
     * Results keep chapter order and then quest order within each chapter, and the returned list
     * cannot be modified.
     */
    public static List<GlobalQuestDefinition> getQuestsOfType(GlobalQuestType type) {
        return getChapters().stream()
                .flatMap(chapter -> chapter.quests().stream())
                .filter(quest -> quest.type() == type)
                .toList();
    }

    /**
     * Compares each chapter's gated dimension with the key returned by m_46472_ on the level; if
     * two chapters gate the same key, the earlier one wins, and an unmatched level gives an empty
     * Optional.
     */
    public static Optional<GlobalQuestChapter> getChapterByDimension(Level level) {
        return getChapters().stream()
                .filter(chapter -> chapter.gatedDimension().equals(level.m_46472_()))
                .findFirst();
    }

    /**
     * Same first-match rule as getChapterByDimension, for callers that hold only the key.
     */
    public static Optional<GlobalQuestChapter> getChapterByDimensionKey(ResourceKey<Level> dimension) {
        return getChapters().stream()
                .filter(chapter -> chapter.gatedDimension().equals(dimension))
                .findFirst();
    }

    /**
     * Matching is exact and case sensitive, so "Unlock_Nether" will not find "unlock_nether".
     */
    public static Optional<GlobalQuestChapter> getChapterById(String chapterId) {
        return getChapters().stream()
                .filter(chapter -> chapter.id().equals(chapterId))
                .findFirst();
    }

    /**
     * Defaults are built first because every branch except a normal load falls back to them. A
     * missing file is written and the defaults used, a file that yields at least one chapter is
     * used as loaded, and a file that fails to parse or yields nothing is backed up and then
     * replaced.
     */
    private static List<GlobalQuestChapter> loadChapters() {
        List<GlobalQuestChapter> defaults = buildDefaultChapters();
        if (Files.notExists(CONFIG_PATH)) {
            writeConfig(defaults);
            return defaults;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            QuestConfigRoot root = GSON.fromJson(reader, QuestConfigRoot.class);
            List<GlobalQuestChapter> loaded = fromConfig(root);
            if (!loaded.isEmpty()) {
                // A loaded catalog that carries any of the titles listed in
                // isLegacyPortugueseCatalog is overwritten with the defaults directly, without the
                // backup step used below.
                if (isLegacyPortugueseCatalog(loaded)) {
                    writeConfig(defaults);
                    return defaults;
                }
                return loaded;
            }
        } catch (IOException | JsonParseException | IllegalArgumentException exception) {
            // Errors are logged, not rethrown, so a broken file never stops start-up; control
            // falls through to the backup step.
            ElneviaGlobalQuests.LOGGER.error("Failed to read quest catalog from {}", CONFIG_PATH, exception);
        }

        // This is reached both after an error and when the file parsed but produced no usable
        // chapter. In either case the file is kept beside it as quests.json.bak, then replaced.
        try {
            // REPLACE_EXISTING means a second unusable file overwrites the previous
            // quests.json.bak.
            Files.move(CONFIG_PATH, CONFIG_PATH.resolveSibling("quests.json.bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            ElneviaGlobalQuests.LOGGER.error("Failed to keep the unusable quest catalog {}", CONFIG_PATH, exception);
            // If the backup cannot be made, the unusable file is left untouched and the defaults
            // are used only in memory, so nothing the user wrote is lost.
            return defaults;
        }
        writeConfig(defaults);
        return defaults;
    }

    /**
     * The writer truncates any existing file. A write failure is only logged, and callers still
     * use the chapters they passed in.
     */
    private static void writeConfig(List<GlobalQuestChapter> sourceChapters) {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(toConfig(sourceChapters), writer);
            }
        } catch (IOException exception) {
            ElneviaGlobalQuests.LOGGER.error("Failed to write default quest catalog to {}", CONFIG_PATH, exception);
        }
    }

    /**
     * Invalid entries are dropped one by one instead of rejecting the whole file, so a single bad
     * chapter or quest does not cost the others. An empty result makes loadChapters treat the file
     * as unusable.
     */
    private static List<GlobalQuestChapter> fromConfig(QuestConfigRoot root) {
        if (root == null || root.chapters == null || root.chapters.isEmpty()) {
            return List.of();
        }

        List<GlobalQuestChapter> loaded = new ArrayList<>();
        for (ChapterConfig chapterConfig : root.chapters) {
            // A chapter needs both an id and a gated dimension; a title, description, message or
            // emblem can be missing and gets a default below.
            if (chapterConfig == null || isBlank(chapterConfig.id) || isBlank(chapterConfig.gatedDimension)) {
                continue;
            }

            ResourceLocation dimensionId = resource(chapterConfig.gatedDimension);
            if (dimensionId == null) {
                continue;
            }

            // The emblem falls back to paper both when the field is missing and when the named
            // item is not in the item registry, for example an item from a mod that was later
            // removed.
            ResourceLocation emblemItemId = fallbackItem(resource(chapterConfig.emblemItemId), resource("minecraft:paper"));
            List<GlobalQuestDefinition> questDefinitions = new ArrayList<>();
            if (chapterConfig.quests != null) {
                for (QuestConfig questConfig : chapterConfig.quests) {
                    GlobalQuestDefinition quest = toQuestDefinition(questConfig);
                    if (quest != null) {
                        questDefinitions.add(quest);
                    }
                }
            }

            // A chapter whose quests were all rejected is skipped entirely instead of being kept
            // as an empty chapter.
            if (questDefinitions.isEmpty()) {
                continue;
            }

            loaded.add(new GlobalQuestChapter(
                    chapterConfig.id,
                    fallbackText(chapterConfig.title, chapterConfig.id),
                    fallbackText(chapterConfig.description, ""),
                    fallbackText(chapterConfig.unlockedMessage, "Chapter completed."),
                    ResourceKey.m_135785_(Registries.f_256858_, dimensionId),
                    emblemItemId,
                    List.copyOf(questDefinitions)));
        }
        return loaded;
    }

    /**
     * Returns null to reject a quest, and fromConfig simply leaves it out. The id, type and icon
     * fields must be present and not blank.
     */
    private static GlobalQuestDefinition toQuestDefinition(QuestConfig questConfig) {
        if (questConfig == null || isBlank(questConfig.id) || isBlank(questConfig.type) || isBlank(questConfig.iconItemId)) {
            return null;
        }

        GlobalQuestType type;
        try {
            // The type is trimmed and upper-cased first, so " item_delivery " in the file resolves
            // to ITEM_DELIVERY; an unknown name is rejected instead of thrown.
            type = GlobalQuestType.valueOf(questConfig.type.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return null;
        }

        // Unlike the required item, the icon only needs to be present in the file; an unregistered
        // icon is replaced with paper.
        ResourceLocation iconItemId = fallbackItem(resource(questConfig.iconItemId), resource("minecraft:paper"));
        ResourceLocation requiredItemId = resource(questConfig.requiredItemId);
        // The required item is not checked against the registry, only for presence, and only types
        // that report requiresManualContribution need it.
        if (type.requiresManualContribution() && requiredItemId == null) {
            return null;
        }

        // A target missing from the JSON stays at the long default of 0, and negative targets are
        // clamped to 0. Targets are stored in raw statistic units, so a file distance of 500000000
        // means 5,000,000 blocks.
        return new GlobalQuestDefinition(
                questConfig.id,
                fallbackText(questConfig.title, questConfig.id),
                fallbackText(questConfig.description, ""),
                type,
                Math.max(0L, questConfig.target),
                iconItemId,
                requiredItemId);
    }

    /**
     * Converts back to the plain config shape with every id written as a string. Because targets
     * are written after the unit conversion, the defaults file holds raw values: 900 hours becomes
     * 900 × 72000 = 64,800,000.
     */
    private static QuestConfigRoot toConfig(List<GlobalQuestChapter> sourceChapters) {
        QuestConfigRoot root = new QuestConfigRoot();
        root.chapters = new ArrayList<>();
        for (GlobalQuestChapter chapter : sourceChapters) {
            ChapterConfig chapterConfig = new ChapterConfig();
            chapterConfig.id = chapter.id();
            chapterConfig.title = chapter.title();
            chapterConfig.description = chapter.description();
            chapterConfig.unlockedMessage = chapter.unlockedMessage();
            // The dimension is written as the location returned by m_135782_ on the key, which is
            // the form the resource helper parses back on load.
            chapterConfig.gatedDimension = chapter.gatedDimension().m_135782_().toString();
            chapterConfig.emblemItemId = chapter.emblemItemId().toString();
            chapterConfig.quests = new ArrayList<>();
            for (GlobalQuestDefinition quest : chapter.quests()) {
                QuestConfig questConfig = new QuestConfig();
                questConfig.id = quest.id();
                questConfig.title = quest.title();
                questConfig.description = quest.description();
                questConfig.type = quest.type().name();
                questConfig.target = quest.target();
                questConfig.iconItemId = quest.iconItemId().toString();
                // A null required item stays null, and Gson omits null fields by default, so the
                // key is simply absent for quests without one.
                questConfig.requiredItemId = quest.requiredItemId() == null ? null : quest.requiredItemId().toString();
                chapterConfig.quests.add(questConfig);
            }
            root.chapters.add(chapterConfig);
        }
        return root;
    }

    /**
     * Builds the two default chapters in fixed order. Quests for other mods are added only when
     * that mod is loaded and the item is registered, so the catalog written on first start
     * reflects the mods present at that time.
     */
    private static List<GlobalQuestChapter> buildDefaultChapters() {
        List<GlobalQuestChapter> builtChapters = new ArrayList<>();

        List<GlobalQuestDefinition> netherQuests = new ArrayList<>();
        addItemQuestIfPresent(netherQuests, "create_andesite_alloy", "Gear Alloy", "Deliver 300,000 Create Andesite Alloy to mark the full industrial rise of the community.", 300_000L, "create:andesite_alloy");
        addItemQuestIfPresent(netherQuests, "mekanism_steel_ingots", "Steel Foundry", "Produce Mekanism Steel Ingots to raise the server's heavy infrastructure.", 100_000L, "mekanism:steel_ingot");
        netherQuests.add(itemQuest("iron_megaforge", "Iron Megaforge", "The community must deliver 150,000 Iron Ingots to sustain large-scale industry.", 150_000L, resource("minecraft:iron_ingot")));
        netherQuests.add(itemQuest("redstone_backbone", "Redstone Backbone", "Accumulate a massive redstone stockpile to power the server's expanding machine network.", 90_000L, resource("minecraft:redstone")));
        netherQuests.add(itemQuest("copper_superline", "Copper Superline", "Gather copper in bulk to expand factories, technical builds and production lines.", 60_000L, resource("minecraft:copper_ingot")));
        addItemQuestIfPresent(netherQuests, "botania_manasteel", "Solidified Mana", "Channel Botania mana into Manasteel to stabilize the dimensional seal.", 120_000L, "botania:manasteel_ingot");
        addItemQuestIfPresent(netherQuests, "ae2_certus_network", "Certus Network", "Gather AE2 Certus Quartz Crystals to prepare the server's future automation grid.", 30_000L, "ae2:certus_quartz_crystal");
        addItemQuestIfPresent(netherQuests, "computercraft_bootstrap", "Digital Bootstrap", "Build basic CC:Tweaked computers to kickstart the community control network.", 256L, "computercraft:computer_normal");
        // Uses the first candidate whose mod and item are both available, so the quest's item
        // depends on which of these mods are installed.
        addFirstAvailableItemQuest(netherQuests, "homestead_industry", "Living Base", "Contribute support items from Farmers Delight, Hexerei or Croptopia to anchor the settlement.", 4_000L, List.of("farmersdelight:canvas", "farmersdelight:cooking_pot", "hexerei:candle", "croptopia:cheese"));
        netherQuests.add(blockBreakQuest("worldbreakers", "Worldbreakers", "The community must break 1,000,000 blocks to prove Elnevia's infrastructure can handle the strain of the Nether.", 1_000_000L));
        netherQuests.add(blockPlaceQuest("masons_union", "Masons' Union", "Place 350,000 blocks globally to raise walls, factories and routes before the Nether opens.", 350_000L));
        netherQuests.add(itemQuest("obsidian_bulwark", "Obsidian Bulwark", "Stockpile an absurd amount of obsidian to fortify the entrance to the next dimension.", 15_000L, resource("minecraft:obsidian")));
        netherQuests.add(itemQuest("coal_blackout", "Coal Blackout", "Gather coal at industrial scale to feed furnaces, production lines and emergency power.", 80_000L, resource("minecraft:coal")));
        netherQuests.add(itemQuest("lapis_archive", "Lapis Archive", "Accumulate lapis lazuli in bulk to sustain enchanting, automation and arcane research.", 40_000L, resource("minecraft:lapis_lazuli")));
        addItemQuestIfPresent(netherQuests, "mekanism_osmium_reserve", "Osmium Reserve", "The community's Mekanism stack needs a heavy stockpile of Osmium Ingots for the next industrial phase.", 25_000L, "mekanism:osmium_ingot");
        addItemQuestIfPresent(netherQuests, "botania_livingrock_bastion", "Livingrock Bastion", "Purify stone at massive scale with Botania to reinforce the rituals and architecture behind the breach.", 20_000L, "botania:livingrock");
        netherQuests.add(distanceQuest("worldwalkers", "Steps Across Elnevia", "Reach 5,000,000 blocks travelled across all players.", 5_000_000L));
        netherQuests.add(playtimeQuest("community_hours", "Community Call", "Accumulate 900 hours of total server playtime.", 900L));
        // Tops up the chapter with these only while it has fewer than four item delivery quests.
        ensureFallbackQuests(netherQuests, Set.of(
                itemQuest("fallback_iron_reserves", "Iron Reserves", "Fallback quest for smaller packs: stockpile enough iron to sustain progression.", 8_192L, resource("minecraft:iron_ingot")),
                itemQuest("fallback_redstone_reserves", "Redstone Reserve", "Fallback quest for smaller packs: gather the redstone needed to power future machines.", 8_192L, resource("minecraft:redstone")),
                itemQuest("fallback_obsidian_foundation", "Obsidian Foundation", "Fallback quest for smaller packs: secure an obsidian reserve for the first breach.", 2_048L, resource("minecraft:obsidian"))));
        // The gated dimension is the Level constant f_46429_, and the chapter's quests are copied
        // into an unmodifiable list.
        builtChapters.add(new GlobalQuestChapter(
                "unlock_nether",
                "Nether Breach",
                "A brutal industrial chapter with heavy community milestones to prove the server is ready to open the Nether.",
                "The Nether is now unlocked for the entire server.",
                Level.f_46429_,
                resource("minecraft", "magma_cream"),
                List.copyOf(netherQuests)));

        List<GlobalQuestDefinition> endQuests = new ArrayList<>();
        addItemQuestIfPresent(endQuests, "create_precision_mechanisms", "Unshaken Precision", "Deliver Create Precision Mechanisms to assemble the core of the final breach.", 512L, "create:precision_mechanism");
        addItemQuestIfPresent(endQuests, "mekanism_advanced_circuits", "Elite Circuits", "Forge Mekanism Advanced Control Circuits to power the route into the End.", 768L, "mekanism:advanced_control_circuit");
        addItemQuestIfPresent(endQuests, "ae2_engineering_processors", "Engineering Processors", "Deliver AE2 Engineering Processors to scale up interdimensional automation.", 768L, "ae2:engineering_processor");
        addItemQuestIfPresent(endQuests, "botania_terrasteel", "Terrasteel Rite", "Synthesize Botania Terrasteel Ingots to anchor the energy of the final portal.", 256L, "botania:terrasteel_ingot");
        addItemQuestIfPresent(endQuests, "advancedperipherals_me_bridge", "Network Bridges", "Build Advanced Peripherals ME Bridges and lock the digital backbone into place.", 48L, "advancedperipherals:me_bridge");
        addItemQuestIfPresent(endQuests, "immersive_aircraft_engines", "Expedition Engines", "Deliver Immersive Aircraft Engines to prepare long-range expeditions.", 96L, "immersive_aircraft:engine");
        addItemQuestIfPresent(endQuests, "computercraft_advanced_terminal", "Advanced Terminals", "Build advanced CC:Tweaked computers to coordinate the interdimensional jump.", 64L, "computercraft:computer_advanced");
        endQuests.add(itemQuest("golden_reserve", "Golden Reserve", "Stack gold ingots at industrial scale to bankroll the server's final progression push.", 25_000L, resource("minecraft:gold_ingot")));
        endQuests.add(itemQuest("diamond_tithe", "Diamond Tithe", "The server needs a massive diamond delivery to sustain the jump into the End.", 5_000L, resource("minecraft:diamond")));
        endQuests.add(itemQuest("obsidian_monolith", "Obsidian Monolith", "Raise a wall of obsidian to anchor the final opening safely.", 12_000L, resource("minecraft:obsidian")));
        endQuests.add(itemQuest("netherite_treasury", "Netherite Treasury", "Deliver Netherite Ingots in endgame quantities to prove the server has mastered late progression.", 960L, resource("minecraft:netherite_ingot")));
        endQuests.add(itemQuest("beacon_matrix", "Beacon Matrix", "Assemble a beacon matrix to power the final push and stabilize the way into the End.", 16L, resource("minecraft:beacon")));
        endQuests.add(distanceQuest("worldscale_expedition", "Worldscale Expedition", "Reach 12,000,000 blocks travelled globally.", 12_000_000L));
        endQuests.add(playtimeQuest("legendary_hours", "Legendary Hours", "Accumulate 1,600 hours of total playtime across all players.", 1_600L));
        // Set.of has no fixed iteration order, so when only some of these fallbacks are needed,
        // which ones get added may differ between runs.
        ensureFallbackQuests(endQuests, Set.of(
                itemQuest("fallback_diamond_cache", "Blue Cache", "Fallback quest for smaller packs: gather diamonds to replace missing technologies.", 1_024L, resource("minecraft:diamond")),
                itemQuest("fallback_ender_stockpile", "Ender Stockpile", "Fallback quest for smaller packs: collect ender pearls for the final phase.", 2_048L, resource("minecraft:ender_pearl")),
                itemQuest("fallback_netherite_scrap", "Ancient Fragments", "Fallback quest for smaller packs: gather netherite scrap as an endgame requirement.", 256L, resource("minecraft:netherite_scrap"))));

        // Same layout as the first chapter, gated by the Level constant f_46430_.
        builtChapters.add(new GlobalQuestChapter(
                "unlock_end",
                "End Ascension",
                "After the Nether, the community must master technology, logistics and heavy late-game progression to open the final portal.",
                "The End is now unlocked for the entire server.",
                Level.f_46430_,
                resource("minecraft", "ender_eye"),
                List.copyOf(endQuests)));

        return builtChapters;
    }

    /**
     * The icon and the required item are the same id, so the quest shows the very item it asks
     * for.
     */
    private static GlobalQuestDefinition itemQuest(String id, String title, String description, long target, ResourceLocation itemId) {
        return new GlobalQuestDefinition(id, title, description, GlobalQuestType.ITEM_DELIVERY, target, itemId, itemId);
    }

    /**
     * Converts blocks to the stored unit: 5,000,000 blocks × ONE_BLOCK gives a target of
     * 500,000,000. The icon prefers netherite boots when that id is registered and otherwise uses
     * leather boots.
     */
    private static GlobalQuestDefinition distanceQuest(String id, String title, String description, long targetBlocks) {
        ResourceLocation boots = ForgeRegistries.ITEMS.containsKey(resource("minecraft", "netherite_boots"))
                ? resource("minecraft", "netherite_boots")
                : resource("minecraft", "leather_boots");
        return new GlobalQuestDefinition(id, title, description, GlobalQuestType.DISTANCE, targetBlocks * ONE_BLOCK, boots, null);
    }

    /**
     * Converts hours to ticks: 1,600 hours × ONE_HOUR gives 115,200,000. This quest and the
     * distance, block break and block place quests carry no required item.
     */
    private static GlobalQuestDefinition playtimeQuest(String id, String title, String description, long targetHours) {
        return new GlobalQuestDefinition(id, title, description, GlobalQuestType.PLAYTIME, targetHours * ONE_HOUR, resource("minecraft", "clock"), null);
    }

    /**
     * The target is a plain block count with no unit conversion, unlike distance and playtime.
     */
    private static GlobalQuestDefinition blockBreakQuest(String id, String title, String description, long targetBlocks) {
        return new GlobalQuestDefinition(id, title, description, GlobalQuestType.BLOCK_BREAK, targetBlocks, resource("minecraft", "netherite_pickaxe"), null);
    }

    private static GlobalQuestDefinition blockPlaceQuest(String id, String title, String description, long targetBlocks) {
        return new GlobalQuestDefinition(id, title, description, GlobalQuestType.BLOCK_PLACE, targetBlocks, resource("minecraft", "stone_bricks"), null);
    }

    private static boolean hasLoadedMod(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * An id that is registered but belongs to a mod that is not loaded is still rejected by the
     * callers, which check the mod first.
     */
    private static boolean hasItem(String itemId) {
        ResourceLocation itemResource = resource(itemId);
        return itemResource != null && ForgeRegistries.ITEMS.containsKey(itemResource);
    }

    /**
     * Both checks must pass; otherwise the quest is silently left out and the chapter simply has
     * one quest fewer.
     */
    private static void addItemQuestIfPresent(List<GlobalQuestDefinition> quests, String id, String title, String description, long target, String itemId) {
        if (hasLoadedMod(namespace(itemId)) && hasItem(itemId)) {
            quests.add(itemQuest(id, title, description, target, resource(itemId)));
        }
    }

    private static void addFirstAvailableItemQuest(List<GlobalQuestDefinition> quests, String id, String title, String description, long target, List<String> candidateItems) {
        for (String candidateItem : candidateItems) {
            if (hasLoadedMod(namespace(candidateItem)) && hasItem(candidateItem)) {
                quests.add(itemQuest(id, title, description, target, resource(candidateItem)));
                return;
            }
        }
    }

    /**
     * Counts only ITEM_DELIVERY quests, so distance, playtime and block quests never satisfy the
     * minimum of four. With two item quests present, for example, fallbacks are added until a
     * second one brings the count to four. A fallback whose id is already in the list is skipped,
     * and the count is checked again after each one so no more are added than needed.
     */
    private static void ensureFallbackQuests(List<GlobalQuestDefinition> quests, Set<GlobalQuestDefinition> fallbacks) {
        if (quests.stream().filter(quest -> quest.type() == GlobalQuestType.ITEM_DELIVERY).count() >= 4) {
            return;
        }

        Set<String> presentIds = quests.stream().map(GlobalQuestDefinition::id).collect(Collectors.toCollection(LinkedHashSet::new));
        for (GlobalQuestDefinition fallback : fallbacks) {
            if (presentIds.add(fallback.id())) {
                quests.add(fallback);
            }
            if (quests.stream().filter(quest -> quest.type() == GlobalQuestType.ITEM_DELIVERY).count() >= 4) {
                return;
            }
        }
    }

    /**
     * Returns the fallback both when no id was given and when the id is not in the item registry.
     */
    private static ResourceLocation fallbackItem(ResourceLocation resourceLocation, ResourceLocation fallback) {
        return resourceLocation != null && ForgeRegistries.ITEMS.containsKey(resourceLocation) ? resourceLocation : fallback;
    }

    /**
     * "create:andesite_alloy" gives "create", and an id without a colon is treated as belonging to
     * "minecraft".
     */
    private static String namespace(String itemId) {
        int separator = itemId.indexOf(':');
        return separator >= 0 ? itemId.substring(0, separator) : "minecraft";
    }

    /**
     * Whitespace-only strings count as blank, so a title of "   " is replaced by its fallback like
     * a missing one.
     */
    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    private static String fallbackText(String value, String fallback) {
        return isBlank(value) ? fallback : value;
    }

    /**
     * True when either default chapter id carries one of these chapter titles, compared ignoring
     * case, or when any quest title exactly equals one of the listed quest titles, compared
     * case-sensitively. Matching on titles means a file with these ids but other titles is kept.
     */
    private static boolean isLegacyPortugueseCatalog(List<GlobalQuestChapter> loaded) {
        return loaded.stream().anyMatch(chapter -> switch (chapter.id()) {
            case "unlock_nether" -> chapter.title().equalsIgnoreCase("Ruptura do Nether");
            case "unlock_end" -> chapter.title().equalsIgnoreCase("Ascensao do End");
            default -> false;
        }) || loaded.stream()
                .flatMap(chapter -> chapter.quests().stream())
                .map(GlobalQuestDefinition::title)
                .anyMatch(title -> switch (title) {
                    case "Liga da Engrenagem", "Mega Forja de Ferro", "Espinha de Redstone", "Superlinha de Cobre",
                            "Rede de Certus", "Base Viva", "Quebra-Mundos", "Uniao dos Construtores",
                            "Passos pela Elnevia", "Chamado da Comunidade", "Precisao Inabalavel", "Tesouro de Netherite" -> true;
                    default -> false;
                });
    }

    private static ResourceLocation resource(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /**
     * Passes null through so optional fields such as requiredItemId can be parsed without a
     * separate check. Other strings are handed to m_135820_.
     */
    private static ResourceLocation resource(String id) {
        return id == null ? null : ResourceLocation.m_135820_(id);
    }

    /**
     * These classes mirror the JSON layout: Gson maps each field name to a key of the same name,
     * so renaming a field changes the file format and stops existing files from reading that key.
     */
    private static final class QuestConfigRoot {
        private List<ChapterConfig> chapters = List.of();
    }

    private static final class ChapterConfig {
        private String id;
        private String title;
        private String description;
        private String unlockedMessage;
        private String gatedDimension;
        private String emblemItemId;
        private List<QuestConfig> quests = List.of();
    }

    private static final class QuestConfig {
        private String id;
        private String title;
        private String description;
        private String type;
        /**
         * Stored as a primitive, so it can never be null; a missing key leaves it at 0.
         */
        private long target;
        private String iconItemId;
        private String requiredItemId;
    }
}
