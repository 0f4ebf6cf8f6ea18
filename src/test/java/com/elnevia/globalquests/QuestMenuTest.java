/*
 * Opens the quest menu with the key, clicks and hovers at window coordinates worked out from slot
 * positions, and checks delivery, closing, paging and chapter switching. The catalog has a
 * 30-quest chapter "big", whose q0 is an iron delivery with a target of 10 and whose other quests
 * are block breaks, and a 9-quest chapter "small". Both tests share one game, so each opens the
 * menu afresh.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.client.GlobalQuestMenuScreen;
import com.elnevia.globalquests.menu.GlobalQuestMenu;
import com.elnevia.globalquests.quest.GlobalQuestService;

import host.GameHost;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.Slot;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestMenuTest {
    // Where the chest-sized menu sits in the 854x480 window.
    private static final int LEFT = (854 - 176) / 2;
    /**
     * (480 - 222) / 2 = 129, where 222 is the screen's height for six rows.
     */
    private static final int TOP = (480 - 222) / 2;
    @TempDir
    static Path gameDir;
    static GameHost game;

    @BeforeAll
    static void boot() throws IOException {
        List<String> big = new ArrayList<>(List.of(Games.quest("q0", "ITEM_DELIVERY", 10, "minecraft:iron_ingot")));
        IntStream.range(1, 30).forEach(index -> big.add(Games.quest("q" + index, "BLOCK_BREAK", 10, null)));
        List<String> small = IntStream.range(0, 9).mapToObj(index -> Games.quest("s" + index, "BLOCK_PLACE", 10, null)).toList();
        game = Games.boot(gameDir, Games.catalog(Games.chapter("big", "minecraft:the_nether", big.toArray(String[]::new)),
                Games.chapter("small", "minecraft:the_end", small.toArray(String[]::new))));
    }

    @Test
    void theKeyOpensTheMenuWhereADeliveryQuestDeliversAndTheCloseIconCloses() {
        game.run("give minecraft:iron_ingot 4");
        GlobalQuestMenu menu = openMenu();
        int q0 = questSlots(menu).get(0);

        click(q0);
        // 4 ingots were given against a target of 10, so all 4 are taken, and the tooltip shows 4
        // / 10 (40.0%).
        assertEquals(4, GlobalQuestService.getSavedData(game.server).getProgress("q0"));
        assertEquals("ELNEVIA » Player delivered x4 Iron Ingot to q0.", Games.lastChat(game.player));
        assertTrue(hover(q0).contains("Progress: 4 / 10 (40.0%)"));

        click(GlobalQuestMenu.CLOSE_SLOT);
        assertNull(Minecraft.m_91087_().screen);
        // Closing returns the player's open container to their own inventory menu.
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
    }

    @Test
    void pagesStayInBoundsAndQuestsAreCentredInRowsOfSeven() {
        GlobalQuestMenu menu = openMenu();
        // The first page fills rows 2 to 5, columns 1 to 7: 19–25, 28–34, 37–43 and 46–52, which
        // is 28 of the 30 quests.
        assertEquals(IntStream.range(2, 6).flatMap(row -> IntStream.rangeClosed(row * 9 + 1, row * 9 + 7)).boxed().toList(), questSlots(menu));
        assertTrue(menu.slots.get(GlobalQuestMenu.PREVIOUS_PAGE_SLOT).getItem().isEmpty());

        click(GlobalQuestMenu.NEXT_PAGE_SLOT);
        // The remaining 2 quests sit at the centre of row 2, at 21 and 22.
        assertEquals(List.of(21, 22), questSlots(menu));
        assertTrue(menu.slots.get(GlobalQuestMenu.NEXT_PAGE_SLOT).getItem().isEmpty());
        // A next click on the last page leaves the page at 1.
        click(GlobalQuestMenu.NEXT_PAGE_SLOT);
        assertEquals(1, menu.getQuestPage());
        click(GlobalQuestMenu.PREVIOUS_PAGE_SLOT);
        assertEquals(0, menu.getQuestPage());

        click(GlobalQuestMenu.CHAPTER_SLOT_INDICES.get(1));
        // The small chapter's 9 quests are laid out as 5 in row 2 and 4 in row 3.
        assertEquals(List.of(20, 21, 22, 23, 24, 29, 30, 31, 32), questSlots(menu));
        // Slot 32 is the last of the nine, s8.
        assertTrue(hover(32).contains("s8"), "the client's copy follows the server's chapter");
    }

    private static GlobalQuestMenu openMenu() {
        game.run("key");
        // The open request is handled as queued work on the server, so a tick is needed before the
        // screen appears.
        game.run("tick");
        assertInstanceOf(GlobalQuestMenuScreen.class, Minecraft.m_91087_().screen);
        return (GlobalQuestMenu) game.player.containerMenu;
    }

    private static List<Integer> questSlots(GlobalQuestMenu menu) {
        return IntStream.range(0, GlobalQuestMenu.DISPLAY_SLOT_COUNT).filter(slot -> menu.getQuestForDisplaySlot(slot).isPresent()).boxed().toList();
    }

    private static void click(int slotIndex) {
        Slot slot = game.player.containerMenu.slots.get(slotIndex);
        // Slots are 16 pixels wide and their x and y are measured from the panel's corner, so
        // adding LEFT, TOP and 8 aims the click at the slot's centre.
        game.run("click " + (LEFT + slot.x + 8) + " " + (TOP + slot.y + 8));
    }

    private static java.util.Set<String> hover(int slotIndex) {
        Slot slot = game.player.containerMenu.slots.get(slotIndex);
        // Only the drawn strings are returned, so callers match whole tooltip lines exactly.
        return Games.render(LEFT + slot.x + 8, TOP + slot.y + 8).keySet();
    }
}
