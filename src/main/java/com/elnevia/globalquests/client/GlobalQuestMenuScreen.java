/*
 * Draws the quest menu as a chest-style container screen, and replaces the tooltip of quest and
 * chapter display slots with lines built from the menu's client-side lookups and the client's
 * cached progress. The constructor sizes the panel from the display slot count. renderBg draws the
 * background texture in two pieces so that the inventory band sits directly under however many
 * rows there are. renderTooltip checks the hovered slot for a quest first, then for a chapter, and
 * otherwise leaves the tooltip to the base screen.
 */
package com.elnevia.globalquests.client;

import com.elnevia.globalquests.menu.GlobalQuestMenu;
import com.elnevia.globalquests.quest.GlobalQuestChapter;
import com.elnevia.globalquests.quest.GlobalQuestDefinition;
import com.elnevia.globalquests.quest.QuestFormatting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client screen of the quest menu, drawn like the game's six-row chest since the menu uses its
 * slot layout; display slots explain themselves through the menu's client-side lookups.
 */
public final class GlobalQuestMenuScreen extends AbstractContainerScreen<GlobalQuestMenu> {
    private static final ResourceLocation CONTAINER_BACKGROUND = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");
    /**
     * Integer division, so a remainder of fewer than 9 display slots adds no row.
     */
    private static final int ROWS = GlobalQuestMenu.DISPLAY_SLOT_COUNT / 9;

    public GlobalQuestMenuScreen(GlobalQuestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Each row is 18 pixels over a fixed 114 for borders and the player inventory: six rows
        // give 114 + 108 = 222, the height QuestMenuTest centres in its window.
        this.imageHeight = 114 + ROWS * 18;
        // The inventory label sits 94 pixels above the bottom edge, so for a 222-high panel it
        // lands at 128, just above the player's inventory rows.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The chest texture's top holds the rows and its bottom the player's inventory.
        graphics.m_280163_(CONTAINER_BACKGROUND, this.leftPos, this.topPos, 0.0F, 0.0F, this.imageWidth, ROWS * 18 + 17, 256, 256);
        // The lower piece starts at v=126 of the texture but is drawn right under the rows, so
        // with six rows it begins ROWS * 18 + 17 = 125 pixels below topPos.
        graphics.m_280163_(CONTAINER_BACKGROUND, this.leftPos, this.topPos + ROWS * 18 + 17, 0.0F, 126.0F, this.imageWidth, 96, 256, 256);
    }

    /**
     * Quest and chapter slots describe their quest or chapter; any other slot shows its item's own
     * tooltip.
     */
    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // With no hovered slot, -1 stands in for an index so that both lookups below still take a
        // plain int.
        int slotIndex = this.hoveredSlot == null ? -1 : this.hoveredSlot.index;
        Optional<GlobalQuestDefinition> quest = this.menu.getQuestForDisplaySlot(slotIndex);
        // Both lookups run, but the branch below gives a quest slot precedence over a chapter
        // slot.
        Optional<GlobalQuestChapter> chapter = this.menu.getChapterForDisplaySlot(slotIndex);
        List<Component> lines = new ArrayList<>();
        if (quest.isPresent()) {
            // Progress comes from the client's cached state, so the tooltip shows only what has
            // last been synced.
            long progress = ClientQuestState.getProgress(quest.get().id());
            lines.add(quest.get().titleComponent().m_6881_().m_130940_(ChatFormatting.GOLD));
            lines.add(quest.get().descriptionComponent().m_6881_().m_130940_(ChatFormatting.GRAY));
            // Builds a line such as "Progress: 4 / 10 (40.0%)", the text QuestMenuTest expects
            // after four of ten items are delivered.
            lines.add(Component.m_237113_("Progress: ").m_7220_(QuestFormatting.progressLabel(quest.get(), progress))
                    .m_7220_(Component.m_237113_(" (" + QuestFormatting.progressPercentage(quest.get(), progress) + ")")).m_130940_(ChatFormatting.AQUA));
            // The delivery hint appears only on slots the menu marks as interactive, not on every
            // quest slot.
            if (this.menu.isInteractiveDisplaySlot(slotIndex)) {
                lines.add(Component.m_237113_("Click to deliver from your inventory.").m_130940_(ChatFormatting.DARK_GRAY));
            }
        } else if (chapter.isPresent()) {
            lines.add(chapter.get().titleComponent().m_6881_().m_130940_(ChatFormatting.GOLD));
            lines.add(chapter.get().descriptionComponent().m_6881_().m_130940_(ChatFormatting.GRAY));
        } else {
            // Returning here keeps the empty line list from being drawn as a second tooltip.
            super.renderTooltip(graphics, mouseX, mouseY);
            return;
        }
        // All collected lines are drawn as one tooltip anchored at the mouse position.
        graphics.m_280666_(this.f_96547_, lines, mouseX, mouseY);
    }
}
