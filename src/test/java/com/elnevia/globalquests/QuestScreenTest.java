/*
 * Drives the quest screen end to end through one booted game host. The screen is opened and drawn
 * before any server exists; then a world with two chapters of two quests each is booted, and
 * commands, clicks and item gifts are played against it. All tests share the static host, its
 * saved quest data and the client state, so some close the screen or read current progress before
 * acting rather than assume a fresh world. Click targets come from the positions the render map
 * gives for drawn labels.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.client.ClientQuestState;
import com.elnevia.globalquests.client.GlobalQuestScreen;
import com.elnevia.globalquests.quest.GlobalQuestSavedData;
import com.elnevia.globalquests.quest.GlobalQuestService;

import host.GameHost;

import java.awt.Point;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestScreenTest {
    @TempDir
    static Path gameDir;
    static Map<String, Point> beforeSync;
    static GameHost game;

    @BeforeAll
    static void boot() throws IOException {
        // The screen is opened before boot, so the render that follows shows its state with no
        // sync at all.
        Minecraft.m_91087_().m_91152_(new GlobalQuestScreen());
        beforeSync = Games.render(0, 0);
        // Chapter first holds a and b, and second holds c and d; the tests pick chapters and nodes
        // by these ids.
        game = Games.boot(gameDir, Games.catalog(
                Games.chapter("first", "minecraft:the_nether", Games.quest("a", "ITEM_DELIVERY", 100, "minecraft:iron_ingot"), Games.quest("b", "BLOCK_BREAK", 5, null)),
                Games.chapter("second", "minecraft:the_end", Games.quest("c", "ITEM_DELIVERY", 5, "minecraft:diamond"), Games.quest("d", "ITEM_DELIVERY", 5, "minecraft:gold_ingot"))));
    }

    @Test
    void theCommandAndItsAliasesSyncAndOpenTheScreenForAPlayerButNotTheConsole() {
        for (String command : List.of("/globalquests", "/agq", "/atenaglobalquests")) {
            // Closing the screen first means the instance check below can only pass if this
            // command opened it.
            Minecraft.m_91087_().m_91152_(null);
            // Breaking a block moves quest b, so equal server and client values show that each
            // command synced fresh state rather than a stale copy.
            game.run("break");
            game.run(command);
            assertInstanceOf(GlobalQuestScreen.class, Minecraft.m_91087_().screen, command);
            assertEquals(GlobalQuestService.getSavedData(game.server).getProgress("b"), ClientQuestState.getProgress("b"), command);
        }
        Minecraft.m_91087_().m_91152_(null);
        game.run("console /globalquests");
        assertNull(Minecraft.m_91087_().screen);
    }

    @Test
    void theScreenWaitsForASyncThenPicksTheFirstLockedChapterAndItsFirstUnfinishedQuest() throws ReflectiveOperationException {
        assertTrue(beforeSync.containsKey("Waiting for quest data from the server..."));
        GlobalQuestSavedData data = GlobalQuestService.getSavedData(game.server);
        // With first unlocked and c at 5 of 5, the first locked chapter is second (index 1) and
        // its first unfinished quest is d, as the assertions below expect.
        data.unlockChapter("first");
        data.addProgress("c", 5, 5);
        game.run("/globalquests");
        Map<String, Point> drawn = Games.render(0, 0);
        assertEquals(1, field("chapterIndex"));
        assertEquals("d", field("selectedGlobalQuestId"));

        // Reuses positions from the render on the Global tab, so the tab labels must stay where
        // they were first drawn.
        Games.click(game, drawn.get("Weekly"));
        assertTrue(Games.render(0, 0).containsKey("Personal Weekly Board"));
        Games.click(game, drawn.get("Monthly"));
        assertTrue(Games.render(0, 0).containsKey("Personal Monthly Board"));
        Games.click(game, drawn.get("Global"));
        // A fixed point that, as the next assertion shows, selects chapter index 0.
        game.run("click 30 94");
        assertEquals(0, field("chapterIndex"));
        assertTrue(Games.render(0, 0).keySet().containsAll(List.of("a", "b")));
    }

    @Test
    void aDeliveryNodeArmsTheDeliverButtonWhichTakesTheItemsAndBroadcasts() {
        game.run("give minecraft:iron_ingot 30");
        game.run("/globalquests");
        game.run("click 30 94");
        Games.click(game, Games.render(0, 0).get("a"));
        Map<String, Point> drawn = Games.render(0, 0);
        // Read here rather than fixed, since other tests on the shared world may already have
        // moved a.
        long before = ClientQuestState.getProgress("a");

        Games.click(game, drawn.get("Deliver From Inventory"));
        assertEquals(before + 30, ClientQuestState.getProgress("a"));
        assertTrue(game.player.m_150109_().f_35974_.stream().allMatch(ItemStack::isEmpty));
        assertEquals("ELNEVIA » Player delivered x30 Iron Ingot to a.", Games.lastChat(game.player));
    }

    private static Object field(String name) throws ReflectiveOperationException {
        Field field = GlobalQuestScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Minecraft.m_91087_().screen);
    }
}
