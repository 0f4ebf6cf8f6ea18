/*
 * Builds a read-only six-row quest board whose icons are regenerated on the server from the quest
 * catalog and saved progress, while the client rebuilds matching click metadata from synced
 * chapter and page indices. Two DataSlots hold the selected chapter and page. A server-side click
 * on a display slot looks up its DisplayEntry and then changes those indices, contributes to a
 * quest or closes the menu; after every change except closing, refreshDisplay rewrites all display
 * slots. The client instance has no ServerPlayer, so it reads chapters and quests from
 * ClientQuestState and falls back to QuestCatalog. The player's inventory is shown but cannot be
 * taken from or placed into.
 */
package com.elnevia.globalquests.menu;

import com.elnevia.globalquests.client.ClientQuestState;
import com.elnevia.globalquests.quest.GlobalQuestChapter;
import com.elnevia.globalquests.quest.GlobalQuestDefinition;
import com.elnevia.globalquests.quest.GlobalQuestSavedData;
import com.elnevia.globalquests.quest.GlobalQuestService;
import com.elnevia.globalquests.quest.QuestCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class GlobalQuestMenu extends AbstractContainerMenu {
    /**
     * Six rows of nine: a slot index maps to column index % 9 and row index / 9, so the top row
     * 0..8 holds the controls and quests begin on row 2.
     */
    public static final int DISPLAY_SLOT_COUNT = 54;
    /**
     * Matches the most questSlotsForCount lays out: four rows of seven.
     */
    public static final int QUESTS_PER_PAGE = 28;
    /**
     * Only the first two chapters get a selector button, so chapter buttons only ever select index
     * 0 or 1.
     */
    public static final List<Integer> CHAPTER_SLOT_INDICES = List.of(1, 2);
    public static final int PREVIOUS_PAGE_SLOT = 0;
    public static final int OVERVIEW_SLOT = 4;
    public static final int CLOSE_SLOT = 5;
    public static final int HELP_SLOT = 6;
    public static final int SELECTED_STATUS_SLOT = 7;
    public static final int NEXT_PAGE_SLOT = 8;

    /**
     * Holds the rendered icons; on the client these arrive through normal slot synchronization,
     * not through refreshDisplay.
     */
    private final SimpleContainer displayContainer = new SimpleContainer(DISPLAY_SLOT_COUNT);
    /**
     * Per-slot click metadata kept parallel to displayContainer; it stays all null on the client,
     * which sends getDisplayEntry to the rebuild path.
     */
    private final DisplayEntry[] displayEntries = new DisplayEntry[DISPLAY_SLOT_COUNT];
    @Nullable
    private final ServerPlayer serverPlayer;
    /**
     * Can hold an out-of-range value after the chapter list changes, so every reader clamps it
     * against the current list.
     */
    private final DataSlot selectedChapterIndex = DataSlot.m_39401_();
    private final DataSlot questPage = DataSlot.m_39401_();

    /**
     * Client-side constructor used by the registered menu factory; without a ServerPlayer no icons
     * are built here.
     */
    public GlobalQuestMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, null);
    }

    public GlobalQuestMenu(int containerId, Inventory inventory, @Nullable ServerPlayer serverPlayer) {
        super(ModMenus.GLOBAL_QUEST_MENU.get(), containerId);
        this.serverPlayer = serverPlayer;
        // Registering both DataSlots makes the changes made in handleDisplayClick reach the
        // client, where buildClientDisplayEntries reads them.
        this.m_38895_(this.selectedChapterIndex);
        this.m_38895_(this.questPage);
        // Display slots are added first so menu slot ids 0..53 equal display indices; the click
        // handler depends on this when it ignores ids of DISPLAY_SLOT_COUNT and above.
        this.addDisplaySlots();
        this.addInventorySlots(inventory);

        // Only the server fills slots; the client receives their contents by sync.
        if (serverPlayer != null) {
            this.refreshDisplay();
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0) {
            return;
        }

        if (slotId >= DISPLAY_SLOT_COUNT) {
            return;
        }

        // On the client the call does nothing; the resulting state arrives by sync.
        if (player instanceof ServerPlayer serverPlayer) {
            this.handleDisplayClick(slotId, serverPlayer);
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    public int getSelectedChapterIndex() {
        return this.selectedChapterIndex.m_6501_();
    }

    public int getQuestPage() {
        return this.questPage.m_6501_();
    }

    /**
     * Zero-based last page index: 29 quests give (29 - 1) / 28 = 1, so pages 0 and 1, and an empty
     * chapter gives (0 - 1) / 28 = 0 because integer division truncates toward zero.
     */
    public int getMaxPage() {
        GlobalQuestChapter chapter = this.getSelectedChapter();
        return Math.max(0, (chapter.quests().size() - 1) / QUESTS_PER_PAGE);
    }

    public GlobalQuestChapter getSelectedChapter() {
        List<GlobalQuestChapter> chapters = this.availableChapters();
        // Precondition: at least one chapter must be available, since the clamp yields 0 and
        // get(0) is then called.
        int clampedIndex = Mth.m_14045_(this.selectedChapterIndex.m_6501_(), 0, Math.max(0, chapters.size() - 1));
        return chapters.get(clampedIndex);
    }

    public List<GlobalQuestDefinition> getVisibleQuests() {
        GlobalQuestChapter chapter = this.getSelectedChapter();
        // The start is clamped to the quest count, so a page past the end gives an empty view
        // instead of an exception; page 1 of 30 quests gives subList(28, 30).
        int startIndex = Mth.m_14045_(this.questPage.m_6501_() * QUESTS_PER_PAGE, 0, Math.max(0, chapter.quests().size()));
        int endIndex = Math.min(chapter.quests().size(), startIndex + QUESTS_PER_PAGE);
        // The result is a view backed by the chapter's list, not a copy.
        return chapter.quests().subList(startIndex, endIndex);
    }

    public Optional<GlobalQuestDefinition> getQuestForDisplaySlot(int slotIndex) {
        DisplayEntry entry = this.getDisplayEntry(slotIndex);
        // Only QUEST entries with a non-empty id resolve, through findQuest, so the client prefers
        // synced definitions.
        if (entry != null && entry.kind == DisplayKind.QUEST && !entry.questId.isEmpty()) {
            return this.findQuest(entry.questId);
        }
        return Optional.empty();
    }

    public Optional<GlobalQuestChapter> getChapterForDisplaySlot(int slotIndex) {
        DisplayEntry entry = this.getDisplayEntry(slotIndex);
        // Chapter buttons resolve by their stored list index; the overview and status slots always
        // report the currently selected chapter.
        if (entry != null && entry.kind == DisplayKind.CHAPTER) {
            List<GlobalQuestChapter> chapters = this.availableChapters();
            return entry.index >= 0 && entry.index < chapters.size()
                    ? Optional.of(chapters.get(entry.index))
                    : Optional.empty();
        }
        if (entry != null && (entry.kind == DisplayKind.OVERVIEW || entry.kind == DisplayKind.STATUS)) {
            return Optional.of(this.getSelectedChapter());
        }
        return Optional.empty();
    }

    public boolean isInteractiveDisplaySlot(int slotIndex) {
        DisplayEntry entry = this.getDisplayEntry(slotIndex);
        // True for chapter buttons, paging and close controls, and quests still open to manual
        // delivery.
        return entry != null && entry.actionType != ActionType.NONE;
    }

    private void addDisplaySlots() {
        for (int slotIndex = 0; slotIndex < DISPLAY_SLOT_COUNT; slotIndex++) {
            // An 18-pixel grid from (8, 18); the inventory rows below start at y 140 and the
            // hotbar at y 198.
            int x = 8 + (slotIndex % 9) * 18;
            int y = 18 + (slotIndex / 9) * 18;
            this.m_38897_(new DisplaySlot(this.displayContainer, slotIndex, x, y));
        }
    }

    private void addInventorySlots(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9..35 are the three main rows; hotbar indices 0..8 are added
                // afterwards.
                int slotIndex = column + row * 9 + 9;
                this.m_38897_(new ReadOnlySlot(inventory, slotIndex, 8 + column * 18, 140 + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            this.m_38897_(new ReadOnlySlot(inventory, column, 8 + column * 18, 198));
        }
    }

    private void handleDisplayClick(int slotIndex, ServerPlayer player) {
        // Reads the server array directly with no rebuild fallback, since only server players
        // reach here.
        DisplayEntry entry = this.displayEntries[slotIndex];
        if (entry == null) {
            return;
        }

        switch (entry.actionType) {
            case SELECT_CHAPTER -> {
                this.selectedChapterIndex.m_6422_(entry.index);
                // Resets to the first page because the new chapter may have fewer pages.
                this.questPage.m_6422_(0);
                this.refreshDisplay();
            }
            case PREVIOUS_PAGE -> {
                this.questPage.m_6422_(Math.max(0, this.questPage.m_6501_() - 1));
                this.refreshDisplay();
            }
            case NEXT_PAGE -> {
                // Capped at getMaxPage, so an extra click on the last page changes nothing.
                this.questPage.m_6422_(Math.min(this.getMaxPage(), this.questPage.m_6501_() + 1));
                this.refreshDisplay();
            }
            case DELIVER_QUEST -> {
                // Syncing after contributing keeps ClientQuestState progress, which
                // buildClientDisplayEntries reads, in step with the refreshed icons.
                GlobalQuestService.contributeToQuest(player, entry.questId);
                GlobalQuestService.syncPlayer(player);
                this.refreshDisplay();
            }
            case CLOSE -> player.m_6915_();
            default -> {
            }
        }
    }

    private void refreshDisplay() {
        // With no server player, all progress reads as 0 and the chapter as locked.
        GlobalQuestSavedData data = this.serverPlayer == null
                ? null
                : GlobalQuestService.getSavedData(this.serverPlayer.f_8924_);

        // Clears every slot and entry first so nothing from a previous page or chapter lingers.
        for (int slot = 0; slot < DISPLAY_SLOT_COUNT; slot++) {
            this.setDisplay(slot, ItemStack.f_41583_, DisplayKind.EMPTY, ActionType.NONE, -1, "", false);
        }

        List<GlobalQuestChapter> chapters = this.availableChapters();
        // The clamped values are written back so the synced DataSlots stay in range; the page
        // clamp must come after the chapter clamp because getMaxPage reads the selected chapter.
        this.selectedChapterIndex.m_6422_(Mth.m_14045_(this.selectedChapterIndex.m_6501_(), 0, Math.max(0, chapters.size() - 1)));
        this.questPage.m_6422_(Mth.m_14045_(this.questPage.m_6501_(), 0, this.getMaxPage()));

        for (int index = 0; index < Math.min(chapters.size(), CHAPTER_SLOT_INDICES.size()); index++) {
            GlobalQuestChapter chapter = chapters.get(index);
            ItemStack stack = this.namedStack(this.resolveItem(chapter.emblemItemId()), chapter.titleComponent());
            // The selected chapter gets an enchantment glint, and HideFlags 1 hides the
            // enchantment line from its tooltip.
            if (index == this.selectedChapterIndex.m_6501_()) {
                stack.m_41663_(Enchantments.f_44986_, 1);
                stack.m_41784_().m_128405_("HideFlags", 1);
            }
            this.setDisplay(CHAPTER_SLOT_INDICES.get(index), stack, DisplayKind.CHAPTER, ActionType.SELECT_CHAPTER, index, "", true);
        }

        this.setDisplay(OVERVIEW_SLOT, this.namedStack(Items.f_42615_, Component.m_237115_("screen.atenaglobalquests.overview")),
                DisplayKind.OVERVIEW, ActionType.NONE, -1, "", true);

        GlobalQuestChapter selectedChapter = this.getSelectedChapter();
        // Unlock state comes from saved data keyed by chapter id.
        boolean unlocked = data != null && data.isChapterUnlocked(selectedChapter.id());
        ItemStack statusStack = this.namedStack(unlocked ? Items.f_42540_ : Items.f_42497_,
                Component.m_237115_(unlocked ? "screen.atenaglobalquests.chapter_unlocked" : "screen.atenaglobalquests.chapter_locked"));
        this.setDisplay(SELECTED_STATUS_SLOT, statusStack, DisplayKind.STATUS, ActionType.NONE, this.selectedChapterIndex.m_6501_(), "", true);

        List<GlobalQuestDefinition> visibleQuests = this.getVisibleQuests();
        List<Integer> questSlots = this.questSlotsForCount(visibleQuests.size());
        for (int questIndex = 0; questIndex < visibleQuests.size(); questIndex++) {
            GlobalQuestDefinition quest = visibleQuests.get(questIndex);
            long progress = data == null ? 0L : data.getProgress(quest.id());
            ItemStack stack = this.namedStack(quest.resolveIconItem(), quest.titleComponent());
            // The stack count shows progress as a share of 64.
            stack.m_41764_(this.visualQuestCount(progress, quest.target()));
            if (progress >= quest.target()) {
                stack.m_41663_(Enchantments.f_44986_, 1);
                stack.m_41784_().m_128405_("HideFlags", 1);
            }
            this.setDisplay(
                    questSlots.get(questIndex),
                    stack,
                    DisplayKind.QUEST,
                    quest.type().requiresManualContribution() && progress < quest.target() ? ActionType.DELIVER_QUEST : ActionType.NONE,
                    -1,
                    quest.id(),
                    true
            );
        }

        // Without this, slot 0 stays empty and inert on the first page.
        if (this.questPage.m_6501_() > 0) {
            this.setDisplay(
                    PREVIOUS_PAGE_SLOT,
                    this.namedStack(Items.f_42412_, Component.m_237115_("screen.atenaglobalquests.previous_page")),
                    DisplayKind.CONTROL,
                    ActionType.PREVIOUS_PAGE,
                    -1,
                    "",
                    true
            );
        }

        this.setDisplay(HELP_SLOT, this.namedStack(Items.f_42522_, Component.m_237115_("screen.atenaglobalquests.help")), DisplayKind.HELP, ActionType.NONE, -1, "", true);
        this.setDisplay(CLOSE_SLOT, this.namedStack(Items.f_42127_, Component.m_237115_("screen.atenaglobalquests.close")), DisplayKind.CONTROL, ActionType.CLOSE, -1, "", true);
        // Next appears only while a later page exists.
        if (this.questPage.m_6501_() < this.getMaxPage()) {
            this.setDisplay(
                    NEXT_PAGE_SLOT,
                    this.namedStack(Items.f_42412_, Component.m_237115_("screen.atenaglobalquests.next_page")),
                    DisplayKind.CONTROL,
                    ActionType.NEXT_PAGE,
                    -1,
                    "",
                    true
            );
        }

        // Pushes changed slot contents and DataSlot values to the client.
        this.m_38946_();
    }

    private DisplayEntry getDisplayEntry(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.displayEntries.length) {
            return null;
        }

        // Only the server fills displayEntries; the client rebuilds them from synced state.
        DisplayEntry existing = this.displayEntries[slotIndex];
        // On the client this rebuilds a full array on every lookup; nothing is cached.
        return existing != null ? existing : this.buildClientDisplayEntries()[slotIndex];
    }

    /**
     * Mirrors refreshDisplay's layout without items, using ClientQuestState progress, so the
     * client can tell which slots are interactive and which chapter or quest each holds. Any
     * layout change in refreshDisplay must be repeated here to keep the two sides in agreement.
     */
    private DisplayEntry[] buildClientDisplayEntries() {
        DisplayEntry[] entries = new DisplayEntry[DISPLAY_SLOT_COUNT];
        for (int slot = 0; slot < DISPLAY_SLOT_COUNT; slot++) {
            entries[slot] = new DisplayEntry(DisplayKind.EMPTY, ActionType.NONE, -1, "", false);
        }

        List<GlobalQuestChapter> chapters = this.availableChapters();
        int chapterIndex = Mth.m_14045_(this.selectedChapterIndex.m_6501_(), 0, Math.max(0, chapters.size() - 1));
        int page = Mth.m_14045_(this.questPage.m_6501_(), 0, Math.max(0, this.getMaxPage()));
        for (int index = 0; index < Math.min(chapters.size(), CHAPTER_SLOT_INDICES.size()); index++) {
            entries[CHAPTER_SLOT_INDICES.get(index)] = new DisplayEntry(DisplayKind.CHAPTER, ActionType.SELECT_CHAPTER, index, "", true);
        }
        entries[OVERVIEW_SLOT] = new DisplayEntry(DisplayKind.OVERVIEW, ActionType.NONE, chapterIndex, "", true);
        entries[HELP_SLOT] = new DisplayEntry(DisplayKind.HELP, ActionType.NONE, -1, "", true);
        entries[SELECTED_STATUS_SLOT] = new DisplayEntry(DisplayKind.STATUS, ActionType.NONE, chapterIndex, "", true);
        entries[CLOSE_SLOT] = new DisplayEntry(DisplayKind.CONTROL, ActionType.CLOSE, -1, "", true);
        if (page > 0) {
            entries[PREVIOUS_PAGE_SLOT] = new DisplayEntry(DisplayKind.CONTROL, ActionType.PREVIOUS_PAGE, -1, "", true);
        }
        if (page < Math.max(0, this.getMaxPage())) {
            entries[NEXT_PAGE_SLOT] = new DisplayEntry(DisplayKind.CONTROL, ActionType.NEXT_PAGE, -1, "", true);
        }

        List<GlobalQuestDefinition> visibleQuests = this.getVisibleQuests();
        List<Integer> questSlots = this.questSlotsForCount(visibleQuests.size());
        // The second bound keeps questSlots.get in range.
        for (int questIndex = 0; questIndex < visibleQuests.size() && questIndex < questSlots.size(); questIndex++) {
            GlobalQuestDefinition quest = visibleQuests.get(questIndex);
            boolean actionable = quest.type().requiresManualContribution() && ClientQuestState.getProgress(quest.id()) < quest.target();
            entries[questSlots.get(questIndex)] = new DisplayEntry(
                    DisplayKind.QUEST,
                    actionable ? ActionType.DELIVER_QUEST : ActionType.NONE,
                    chapterIndex,
                    quest.id(),
                    true
            );
        }

        return entries;
    }

    // Spreads the quests over up to four rows of seven, each row centred, starting at the third grid row.
    private List<Integer> questSlotsForCount(int questCount) {
        List<Integer> slots = new ArrayList<>();
        if (questCount <= 0) {
            return slots;
        }

        // Rows are ceil(count / 7), capped at 4, and quests are spread evenly with earlier rows
        // taking the remainder: 10 quests give two rows of 5, and 11 give 6 then 5.
        int rows = Math.min(4, Math.max(1, (int) Math.ceil(questCount / 7.0)));
        int baseRowCount = questCount / rows;
        int remainder = questCount % rows;

        int placed = 0;
        for (int row = 0; row < rows; row++) {
            int countThisRow = baseRowCount + (row < remainder ? 1 : 0);
            // Centres the row within columns 1..7: 5 items start at 1 + (7 - 5) / 2 = 2 and fill
            // columns 2..6, while an even count leans left, so 6 items start at column 1.
            int startColumn = 1 + (7 - countThisRow) / 2;
            for (int columnOffset = 0; columnOffset < countThisRow; columnOffset++) {
                int column = startColumn + columnOffset;
                // Row 0 maps to grid row 2, so the lowest quest slot index is 19.
                slots.add((row + 2) * 9 + column);
                placed++;
                if (placed >= questCount) {
                    return slots;
                }
            }
        }

        return slots;
    }

    private List<GlobalQuestChapter> availableChapters() {
        // The server always uses the catalog; the client prefers synced chapters and falls back to
        // the local catalog until any have been synced.
        if (this.serverPlayer != null) {
            return QuestCatalog.getChapters();
        }

        List<GlobalQuestChapter> syncedChapters = ClientQuestState.getChapters();
        return syncedChapters.isEmpty() ? QuestCatalog.getChapters() : syncedChapters;
    }

    private Optional<GlobalQuestDefinition> findQuest(String questId) {
        if (this.serverPlayer != null) {
            return QuestCatalog.getQuest(questId);
        }
        // The client tries synced definitions first, then the local catalog.
        return ClientQuestState.getQuest(questId).or(() -> QuestCatalog.getQuest(questId));
    }

    private void setDisplay(int slotIndex, ItemStack stack, DisplayKind kind, ActionType actionType, int index, String questId, boolean active) {
        this.displayContainer.m_6836_(slotIndex, stack);
        // The only writer of displayEntries, keeping each slot's icon and metadata in step.
        this.displayEntries[slotIndex] = new DisplayEntry(kind, actionType, index, questId, active);
    }

    private ItemStack namedStack(Item item, Component name) {
        ItemStack stack = new ItemStack(item);
        // The name is copied before RESET formatting is applied, leaving the caller's component
        // unchanged.
        stack.m_41714_(name.m_6881_().m_130940_(ChatFormatting.RESET));
        return stack;
    }

    private Item resolveItem(ResourceLocation itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // A null registry lookup falls back to a fixed item.
        return item == null ? Items.f_42516_ : item;
    }

    private int visualQuestCount(long progress, long target) {
        // A non-positive target shows a single item.
        if (target <= 0L) {
            return 1;
        }
        // Scales progress into 1..64: 30 of 120 gives round(0.25 * 64) = 16, zero progress still
        // shows 1, and overshoot caps at 64.
        return Mth.m_14045_((int) Math.round((progress / (double) target) * 64.0D), 1, 64);
    }

    /**
     * index is a chapter list index for chapter entries; questId names the quest for quest
     * entries.
     */
    private record DisplayEntry(DisplayKind kind, ActionType actionType, int index, String questId, boolean active) {
    }

    /**
     * What a slot shows; the chapter and quest lookups branch on it.
     */
    private enum DisplayKind {
        EMPTY,
        CHAPTER,
        OVERVIEW,
        STATUS,
        QUEST,
        HELP,
        CONTROL
    }

    /**
     * What a server click on the slot does; NONE slots do nothing.
     */
    private enum ActionType {
        NONE,
        SELECT_CHAPTER,
        PREVIOUS_PAGE,
        NEXT_PAGE,
        DELIVER_QUEST,
        CLOSE
    }

    /**
     * Refuses both pickup and placement, so display icons can only change through setDisplay.
     */
    private static final class DisplaySlot extends Slot {
        private DisplaySlot(SimpleContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }
    }

    /**
     * Shows the player's own inventory but refuses pickup and placement, leaving it untouched
     * while the menu is open.
     */
    private static final class ReadOnlySlot extends Slot {
        private ReadOnlySlot(Inventory inventory, int slot, int x, int y) {
            super(inventory, slot, x, y);
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }
    }
}
