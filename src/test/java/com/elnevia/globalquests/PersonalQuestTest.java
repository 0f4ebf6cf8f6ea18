/*
 * Drives personal weekly and monthly quests through host commands and directly posted Forge
 * events. changes reads the player's progress on every active quest, runs the given lines, and
 * returns only the quests that moved, with the amount of each move. Each test has its joined
 * players leave by its end, so the next test starts with only the main player.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.client.ClientQuestState;
import com.elnevia.globalquests.quest.PersonalQuestCatalog;
import com.elnevia.globalquests.quest.PersonalQuestDefinition;
import com.elnevia.globalquests.quest.PersonalQuestPeriod;
import com.elnevia.globalquests.quest.PersonalQuestSavedData;
import com.elnevia.globalquests.quest.PersonalQuestService;

import host.GameHost;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Which two monthly quests are active depends on the month; expectations name every quest an event
 * should move and are narrowed to the active ones.
 */
class PersonalQuestTest {
    @TempDir
    static Path gameDir;
    static GameHost game;

    @BeforeAll
    static void boot() throws IOException {
        game = Games.boot(gameDir, null);
    }

    @Test
    void eachKindOfEventAdvancesThatPlayersActiveQuestsAndACompletedQuestRewardsOnce() {
        ServerPlayer other = join("Other");
        // Breaking 2 blocks moves only the weekly excavation quest, by 2.
        assertEquals(active(Map.of("weekly_excavation_shift", 2L)), changes(game.player, "break 2"));
        assertEquals(active(Map.of("weekly_harbor_run", 3L)), changes(game.player, "fish minecraft:cod 3"));
        // A single wither kill counts as a boss for both boss hunts and as a mob for the monthly
        // grind, 1 each.
        assertEquals(active(Map.of("weekly_boss_hunt", 1L, "monthly_boss_hunt", 1L, "monthly_mob_grind", 1L)), changes(game.player, "kill minecraft:wither"));
        // 13 is the sum of the three rewards named in the completion message: 4 + 1 + 8 emeralds.
        assertEquals(13, count("minecraft:emerald"));
        assertEquals("ELNEVIA » Weekly personal quest completed: Boss of the Week. Rewards: 4x Emerald, 1x Emerald, 8x Emerald", Games.lastChat(game.player));
        // A second wither kill after completion leaves the emerald count at 13, so the reward is
        // paid once.
        changes(game.player, "kill minecraft:wither");
        assertEquals(13, count("minecraft:emerald"));
        assertEquals(Map.of(), changes(other), "the other player's quests did not move");

        game.run("leave Other");
        // With Other gone, a single tick gives the attendance quest 1.
        assertEquals(active(Map.of("weekly_attendance", 1L)), changes(game.player, "tick"));
        // XP gained before the tick is counted on that tick: 3 levels for the marathon, plus 1 for
        // attendance.
        assertEquals(active(Map.of("weekly_attendance", 1L, "monthly_xp_marathon", 3L)), changes(game.player, "xp 3", "tick"));
    }

    @Test
    void onlyFishBossesHostileMobsAndTrackedTargetsCount() {
        // Fishing up string and crafting bread move nothing.
        assertEquals(Map.of(), changes(game.player, "fish minecraft:string 2", "craft minecraft:bread"));
        assertEquals(active(Map.of("weekly_harbor_run", 2L)), changes(game.player, "fish minecraft:salmon 2"));
        assertEquals(active(Map.of("monthly_mob_grind", 1L)), changes(game.player, "kill minecraft:zombie"));
        // A cow is not hostile, so no kill quest moves.
        assertEquals(Map.of(), changes(game.player, "kill minecraft:cow"));
        // The warden counts both as a boss and as a hostile mob.
        assertEquals(active(Map.of("monthly_boss_hunt", 1L, "monthly_mob_grind", 1L)), changes(game.player, "kill minecraft:warden"));
    }

    @Test
    void levelsCountFromTheFirstTickAfterLoginOnly() {
        ServerPlayer late = join("Late");
        // Level 30 is set before Late's first tick, and the expectation below shows that jump is
        // not counted.
        late.experienceLevel = 30;
        assertEquals(active(Map.of("weekly_attendance", 1L)), changes(late, "tick"));
        // After the first tick has taken the baseline, 2 more levels count as 2.
        late.experienceLevel += 2;
        assertEquals(active(Map.of("weekly_attendance", 1L, "monthly_xp_marathon", 2L)), changes(late, "tick"));
        game.run("leave Late");
    }

    @Test
    void aRewardThatDoesNotFitIsDroppedAtThePlayersFeet() {
        ServerPlayer angler = join("Angler");
        // 36 full stacks of dirt leave no room, so any reward has to be handled another way.
        angler.m_150109_().add(new ItemStack(item("minecraft:dirt"), 36 * 64));
        List<String> reported = new ArrayList<>();
        // Reporter lines are captured only around the fishing event, then silenced again, so other
        // tests are unaffected.
        MinecraftServer.reporter = reported::add;
        // A single event with 24 cod completes quests whose rewards are then reported as dropped.
        MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(item("minecraft:cod"), 24)), angler));
        MinecraftServer.reporter = line -> { };

        // On failure, the captured lines are shown as the assertion message.
        assertTrue(reported.containsAll(List.of("dropped at the feet of Angler: 4x minecraft:emerald", "dropped at the feet of Angler: 16x minecraft:ender_pearl")), reported::toString);
        game.run("leave Angler");
    }

    @Test
    void aWorldOpenedLaterInTheSameGameSyncsItsPlayersProgress(@TempDir Path otherDir) {
        // The first world runs a while, then every pending sync is sent.
        game.run("tick 40");
        game.run("mode spectator");
        game.run("tick 20");
        game.run("mode survival");

        // A second world opened in the same game, with its own folder and a player of its own.
        MinecraftServer opened = new MinecraftServer(otherDir.resolve("world"));
        ServerPlayer traveller = new ServerPlayer(opened.overworld(), "Traveller");
        // The traveller is tied to the opened server and listed among its players, so that
        // server-side lookups resolve to this world.
        traveller.f_8924_ = opened;
        opened.getPlayerList().getPlayers().add(traveller);
        // The client's player is switched to the traveller so the synced state lands for them,
        // then switched back at the end so later tests see the main player.
        Minecraft.m_91087_().f_91074_ = traveller;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(traveller));
        // Fishing 3 cod, one server tick and a tick-end event give the opened world a chance to
        // send its sync.
        MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(item("minecraft:cod"), 3)), traveller));
        opened.nextTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, opened));
        Minecraft.m_91087_().f_91074_ = game.player;

        // The client reads 3, so the second world's progress reached the client.
        assertEquals(3, ClientQuestState.getPersonalProgress(PersonalQuestPeriod.WEEKLY, "weekly_harbor_run"));
    }

    private static ServerPlayer join(String name) {
        game.run("join " + name);
        // Looks the player up by name and throws if the join did not add them.
        return game.server.m_6846_().m_11314_().stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * What the lines moved in the player's active quests, weekly and monthly.
     */
    private static Map<String, Long> changes(ServerPlayer player, String... lines) {
        Map<String, Long> before = progress(player);
        for (String line : lines) {
            game.run(line);
        }
        Map<String, Long> after = progress(player);
        // Only quests whose value changed are kept, mapped to after minus before; for example, 5
        // before and 7 after gives 2.
        return after.keySet().stream().filter(id -> !after.get(id).equals(before.get(id)))
                .collect(Collectors.toMap(id -> id, id -> after.get(id) - before.get(id)));
    }

    private static Map<String, Long> progress(ServerPlayer player) {
        PersonalQuestSavedData data = PersonalQuestService.getData(game.server);
        Map<String, Long> progress = new HashMap<>();
        for (PersonalQuestPeriod period : PersonalQuestPeriod.values()) {
            // Only the quests active for each period's current cycle key are read, so inactive
            // quests never appear in the map.
            for (PersonalQuestDefinition quest : PersonalQuestCatalog.getQuests(period, data.getCycleKey(period))) {
                progress.put(quest.id(), data.getProgress(player.m_20148_(), period, quest.id()));
            }
        }
        return progress;
    }

    private static Map<String, Long> active(Map<String, Long> expected) {
        Map<String, Long> active = new HashMap<>(expected);
        // The active set comes from the cycle keys, so narrowing against the main player's quests
        // gives the set for any player.
        active.keySet().retainAll(progress(game.player).keySet());
        return active;
    }

    private static long count(String itemId) {
        // Adds up the counts of every matching stack, so rewards split across several stacks are
        // still counted in full.
        return game.player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(item(itemId))).mapToLong(ItemStack::getCount).sum();
    }

    private static net.minecraft.world.item.Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
    }
}
