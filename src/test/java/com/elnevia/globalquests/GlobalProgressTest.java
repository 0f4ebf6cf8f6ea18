/*
 * Exercises the global quest counters on one shared world booted with a two-chapter catalog. It
 * covers playtime, distance and block counts, the per-tick distance cap and the states in which
 * nothing counts, the gamemode rule for block quests, dimension sealing by chapter, and the rules
 * for item deliveries. The tests share the static game and its saved progress, so most of them
 * read a counter before acting and assert on the difference. breaker and iron are asserted as
 * absolute values, because each is pushed to its target.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.network.NetworkHandler;
import com.elnevia.globalquests.network.packet.SubmitGlobalQuestContributionPacket;
import com.elnevia.globalquests.quest.GlobalQuestService;
import com.elnevia.globalquests.quest.PersonalQuestPeriod;
import com.elnevia.globalquests.quest.PersonalQuestService;

import host.GameHost;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlobalProgressTest {
    /**
     * The same refusal is expected both for a quest that is not a delivery quest (breaker) and for
     * a delivery quest whose item is an unknown one (mystery, modx:thing).
     */
    private static final String INVALID = "ELNEVIA » This quest does not take item deliveries.";
    @TempDir
    static Path gameDir;
    static GameHost game;

    @BeforeAll
    static void boot() throws IOException {
        game = Games.boot(gameDir, Games.catalog(
                Games.chapter("unlock_nether", "minecraft:the_nether", Games.quest("walk", "DISTANCE", 100_000, null),
                        Games.quest("hours", "PLAYTIME", 1_000_000, null), Games.quest("breaker", "BLOCK_BREAK", 3, null),
                        Games.quest("mason", "BLOCK_BREAK", 1000, null), Games.quest("placer", "BLOCK_PLACE", 100, null),
                        Games.quest("iron", "ITEM_DELIVERY", 10, "minecraft:iron_ingot"), Games.quest("gold", "ITEM_DELIVERY", 5, "minecraft:gold_ingot"),
                        Games.quest("mystery", "ITEM_DELIVERY", 5, "modx:thing")),
                Games.chapter("unlock_end", "minecraft:the_end", Games.quest("diamonds", "ITEM_DELIVERY", 2, "minecraft:diamond"))));
    }

    @Test
    void playtimeDistanceAndBlocksCountOnTheirOwnAndACompletedQuestIsAnnouncedOnce() {
        // One tick runs before the baselines are read, so that the readings below follow at least
        // one pass of the tick handlers.
        game.run("tick");
        long hours = progress("hours");
        long walk = progress("walk");
        long placed = progress("placer");
        // A move of 3 and 4 blocks horizontally is 5 blocks, which the assertion below expects as
        // 500, or 100 units per block.
        game.run("move 3 0 4");
        game.run("tick 2");
        game.run("place 2");
        game.run("break 4");

        // Two ticks add exactly 2 to the playtime quest in this host.
        assertEquals(hours + 2, progress("hours"));
        assertEquals(walk + 500, progress("walk"));
        assertEquals(placed + 2, progress("placer"));
        // breaker has a target of 3, yet 4 blocks are broken, so progress stops at the target
        // rather than reaching 4.
        assertEquals(3, progress("breaker"));
        // The fourth break comes after completion and must not repeat the announcement.
        assertEquals(1, Games.chat(game.player).stream().filter("ELNEVIA » Global quest completed: breaker!"::equals).count());
    }

    @Test
    void distanceIsCappedPerTickAndNothingCountsWhileRidingAcrossDimensionsOrSpectating() {
        game.run("tick");
        long walk = progress("walk");
        game.run("move 20 0 0");
        game.run("tick");
        // A 20-block move in one tick is credited as 800, not 2000, so each tick counts at most 8
        // blocks.
        assertEquals(walk + 800, progress("walk"));

        game.player.setPassenger(true);
        game.run("move 5 0 0");
        game.run("tick");
        game.player.setPassenger(false);
        // The player is moved to another dimension's level, and the move made there must not count
        // either.
        game.player.setLevel(game.server.getLevel(Level.f_46429_));
        game.run("move 5 0 0");
        game.run("tick");
        game.player.setLevel(game.server.overworld());
        // This tick back in the overworld, with no move, keeps the dimension change itself from
        // being counted as distance.
        game.run("tick");
        game.run("mode spectator");
        long hours = progress("hours");
        game.run("move 5 0 0");
        game.run("tick");
        // Spectator mode also stops playtime, not just distance.
        assertEquals(hours, progress("hours"));
        game.run("mode survival");
        game.run("tick");
        // Still exactly the first 800: the riding, other-dimension and spectator moves added
        // nothing.
        assertEquals(walk + 800, progress("walk"));
    }

    @Test
    void creativeAndSpectatorPlayersAdvanceNoBlockQuest() {
        long broken = progress("mason");
        long placed = progress("placer");
        // The personal weekly excavation quest is read as well, since block events feed personal
        // quests too.
        long personal = PersonalQuestService.getData(game.server).getProgress(game.player.m_20148_(), PersonalQuestPeriod.WEEKLY, "weekly_excavation_shift");
        for (String mode : List.of("creative", "spectator")) {
            game.run("mode " + mode);
            game.run("break 2");
            game.run("place 2");
        }
        game.run("mode survival");

        assertEquals(broken, progress("mason"));
        assertEquals(placed, progress("placer"));
        assertEquals(personal, PersonalQuestService.getData(game.server).getProgress(game.player.m_20148_(), PersonalQuestPeriod.WEEKLY, "weekly_excavation_shift"));
    }

    @Test
    void aLockedChapterShutsItsDimensionUntilItsQuestsAreDoneThenOpensItForEveryone() {
        game.run("travel minecraft:the_end");
        // The travel is refused and the player stays in the overworld; the message names the
        // chapter by its title, which Games sets to the id.
        assertEquals(Level.OVERWORLD, game.player.m_9236_().m_46472_());
        assertEquals("ELNEVIA » This dimension stays sealed until the community completes unlock_end. See the quests with (/globalquests).", Games.lastChat(game.player));

        game.run("join Other");
        // The second player is the entry at index 1 of the server's player list.
        ServerPlayer other = game.server.m_6846_().m_11314_().get(1);
        game.run("give minecraft:diamond 2");
        // diamonds is the only quest in unlock_end, and its target is 2, so delivering both
        // diamonds completes the chapter; the other player receiving the notice shows that it goes
        // to everyone.
        contribute("diamonds");
        assertTrue(Games.chat(other).contains("ELNEVIA » Chapter completed."));
        game.run("travel minecraft:the_end");
        assertEquals(Level.f_46430_, game.player.m_9236_().m_46472_());

        // The extra player leaves and the dimension returns to the overworld, so tests that run
        // later start from one player in the overworld.
        game.run("leave Other");
        game.run("travel minecraft:overworld");
    }

    @Test
    void contributionsRefuseWhatTheyCannotTakeAndTakeOnlyWhatIsOwedMainInventoryFirst() {
        game.run("give minecraft:iron_ingot 6");
        // Gives 6 ingots to the main inventory and 8 in index 0 of a second inventory list, 14 in
        // all. The iron quest needs 10, so the 6 main ones go first and 4 more come from the 8,
        // which leaves the 4 asserted below.
        game.player.m_150109_().f_35976_.set(0, new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_("minecraft:iron_ingot")), 8));
        int chatLines = game.player.received.size();
        // An unknown quest id produces no chat line at all.
        contribute("nope");
        assertEquals(chatLines, game.player.received.size());
        contribute("breaker");
        assertEquals(INVALID, Games.lastChat(game.player));
        contribute("mystery");
        assertEquals(INVALID, Games.lastChat(game.player));
        // The gold quest is a delivery quest, but the player holds no gold, which gets its own
        // message.
        contribute("gold");
        assertEquals("ELNEVIA » You have no Gold Ingot to deliver.", Games.lastChat(game.player));

        contribute("iron");
        assertEquals(10, progress("iron"));
        assertTrue(game.player.m_150109_().f_35974_.stream().allMatch(ItemStack::isEmpty));
        assertEquals(4, game.player.m_150109_().f_35976_.get(0).getCount());
        // A second delivery after the target is reached is refused, even though the 4 iron left
        // over could still be delivered.
        contribute("iron");
        assertEquals("ELNEVIA » This quest is already complete.", Games.lastChat(game.player));
    }

    private static void contribute(String questId) {
        // Goes through the network channel, as a client click would, so the server-side handler is
        // exercised.
        NetworkHandler.CHANNEL.sendToServer(new SubmitGlobalQuestContributionPacket(questId));
    }

    private static long progress(String questId) {
        return GlobalQuestService.getSavedData(game.server).getProgress(questId);
    }
}
