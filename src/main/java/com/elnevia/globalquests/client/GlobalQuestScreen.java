/*
 * Draws a pannable, zoomable quest tree for one of three sections: global chapters, or weekly and
 * monthly personal quests, all read from ClientQuestState. It also lets the player select quests
 * and send a contribution packet for a global quest that needs manual delivery. Rendering,
 * tooltips and hit tests each rebuild a TreeData from ClientQuestState and lay it out as a root
 * panel plus columns of nodes in graph coordinates. Those coordinates reach the screen through
 * panX, panY and zoom, and scaledRect repeats the same mapping so clicks land on what was drawn. A
 * selected id is kept per section and repaired by ensureSelection whenever it goes stale or data
 * arrives late. A separate armed id controls the footer delivery button, which shows only after
 * the player clicks a node that needs manual contribution.
 */
package com.elnevia.globalquests.client;

import com.elnevia.globalquests.ElneviaGlobalQuests;
import com.elnevia.globalquests.network.NetworkHandler;
import com.elnevia.globalquests.network.packet.SubmitGlobalQuestContributionPacket;
import com.elnevia.globalquests.quest.GlobalQuestChapter;
import com.elnevia.globalquests.quest.GlobalQuestDefinition;
import com.elnevia.globalquests.quest.GlobalQuestType;
import com.elnevia.globalquests.quest.PersonalQuestDefinition;
import com.elnevia.globalquests.quest.PersonalQuestPeriod;
import com.elnevia.globalquests.quest.QuestFormatting;
import com.elnevia.globalquests.quest.QuestRewardDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Screen state is kept in plain fields and nothing is cached between frames, so every draw and hit
 * test reflects the latest ClientQuestState contents.
 */
public final class GlobalQuestScreen extends Screen {
	private static final ResourceLocation CLOSE_TEXTURE = ResourceLocation.fromNamespaceAndPath(ElneviaGlobalQuests.MOD_ID,
			"textures/gui/close.png");

	/**
	 * Fixed sizes for the non-compact layout. Each one has a smaller twin in the matching accessor
	 * below, picked when compactLayout() is true.
	 */
	private static final int MARGIN = 18;
	private static final int FOOTER_HEIGHT = 80;
	private static final int ROOT_W = 184;
	private static final int ROOT_H = 92;
	private static final int NODE_W = 150;
	private static final int NODE_H = 78;
	private static final int COL_GAP = 206;
	private static final int ROW_GAP = 92;
	/**
	 * Maximum nodes stacked in one column before layout starts a new column to the right.
	 */
	private static final int PER_COL = 4;

	/**
	 * Grid spacing in graph units, drawn inside the zoom transform. Every fourth line (128 / 32)
	 * lands on a multiple of GRID_MAJOR_STEP and gets the stronger colour.
	 */
	private static final int GRID_STEP = 32;
	private static final int GRID_MAJOR_STEP = 128;
	/**
	 * Bounds passed along with each scroll step when zoom is recomputed.
	 */
	private static final float MIN_ZOOM = 0.35F;
	private static final float MAX_ZOOM = 1.50F;

	/**
	 * Which tree is shown. Switching it resets the armed id and re-centres the graph.
	 */
	private ScreenSection activeSection = ScreenSection.GLOBAL;
	/**
	 * -1 means no chapter chosen yet. ensureSelection replaces any index outside the chapter list
	 * once sync data exists.
	 */
	private int chapterIndex = -1;
	@Nullable
	private String selectedGlobalQuestId;
	@Nullable
	private String selectedWeeklyQuestId;
	@Nullable
	private String selectedMonthlyQuestId;
	/**
	 * Id of the manual global quest whose delivery button is offered. It is set only by clicking a
	 * node with manualContribution, and cleared on section or chapter change or on a click in
	 * empty view space.
	 */
	@Nullable
	private String armedManualQuestId;

	/**
	 * Screen-pixel offset of graph origin from the view's top-left corner. It is not scaled by
	 * zoom.
	 */
	private float panX;
	private float panY;
	/**
	 * Also the value centerGraph restores on every reset.
	 */
	private float zoom = 0.45F;
	/**
	 * True only while a button-0 press that began on empty view space is held. That keeps drags
	 * started on buttons or nodes from panning.
	 */
	private boolean dragging;
	private double lastMouseX;
	private double lastMouseY;

	public GlobalQuestScreen() {
		super(Component.m_237115_("screen.atenaglobalquests.title"));
	}

	/**
	 * Picks valid selections and centres the tree. If data has not arrived, centerGraph may return
	 * early, and per-frame ensureSelection later fills the selection in.
	 */
	@Override
	protected void m_7856_() {
		ensureSelection();
		centerGraph();
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	/**
	 * Paints the background gradient, then the clipped graph, then header and footer controls,
	 * then at most one tooltip last so it sits above everything. ensureSelection runs every frame
	 * so a late server sync or a removed quest is picked up without reopening.
	 */
	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		m_280273_(g);
		g.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xFF111824, 0xFF090D12);

		ensureSelection();
		Rect view = viewRect();
		drawView(g, view);
		drawHeader(g, mouseX, mouseY);
		drawFooter(g, mouseX, mouseY);
		renderTooltip(g, mouseX, mouseY, view);
	}

	/**
	 * Handles button-0 presses in priority order: section buttons, chapter buttons (global only),
	 * reset, close, deliver, graph nodes, then empty view space to start panning. Header and
	 * footer controls are tested before the graph because the graph rectangle is computed
	 * separately and a node could otherwise steal the press.
	 */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (button != 0) {
			return super.m_6375_(mouseX, mouseY, button);
		}

		// A section change also drops the armed id, because an armed global quest must not keep
		// the delivery footer alive in another section.
		for (ScreenSection section : ScreenSection.values()) {
			if (modeButtonRect(section).contains(mouseX, mouseY)) {
				this.activeSection = section;
				this.armedManualQuestId = null;
				ensureSelection();
				centerGraph();
				return true;
			}
		}

		// Chapter buttons only exist in the global section. This guard keeps hidden buttons from
		// reacting in weekly or monthly mode.
		if (this.activeSection == ScreenSection.GLOBAL) {
			for (int i = 0; i < ClientQuestState.getChapters().size(); i++) {
				if (chapterButtonRect(i).contains(mouseX, mouseY)) {
					this.chapterIndex = i;
					this.armedManualQuestId = null;
					ensureSelection();
					centerGraph();
					return true;
				}
			}
		}

		if (resetButtonRect().contains(mouseX, mouseY)) {
			centerGraph();
			return true;
		}

		if (closeButtonRect().contains(mouseX, mouseY)) {
			this.m_7379_();
			return true;
		}

		// deliverButtonRect returns Rect.EMPTY unless the selected quest is armed, manual and
		// unfinished, so the isEmpty check also guarantees selected is non-null before its id is
		// sent.
		VisualQuest selected = selectedVisualQuest();
		Rect deliverButton = deliverButtonRect(footerRect(), selected);
		if (!deliverButton.isEmpty() && deliverButton.contains(mouseX, mouseY)) {
			// The packet carries only the quest id. Nothing is updated locally here, so the node's
			// progress changes only when new data reaches ClientQuestState.
			NetworkHandler.CHANNEL.sendToServer(new SubmitGlobalQuestContributionPacket(selected.id()));
			return true;
		}

		Rect view = viewRect();
		NodeHit hit = hoveredNode(mouseX, mouseY, view);
		if (hit != null) {
			setSelectedId(hit.quest().id());
			// Selecting a node always updates the section's selection. Arming happens only for
			// manual quests, so clicking an automatic quest hides any open delivery footer.
			this.armedManualQuestId = hit.quest().manualContribution() ? hit.quest().id() : null;
			return true;
		}

		// Press on the view background: disarm and remember the cursor so the drag handler can
		// apply deltas from here.
		if (view.contains(mouseX, mouseY)) {
			this.armedManualQuestId = null;
			this.dragging = true;
			this.lastMouseX = mouseX;
			this.lastMouseY = mouseY;
			return true;
		}

		return super.m_6375_(mouseX, mouseY, button);
	}

	/**
	 * Pans by the change in absolute cursor position since the last event rather than using dragX
	 * and dragY. Pan is in screen pixels, so a 10-pixel drag moves the graph 10 pixels at any
	 * zoom.
	 */
	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (this.dragging && button == 0) {
			this.panX += (float) (mouseX - this.lastMouseX);
			this.panY += (float) (mouseY - this.lastMouseY);
			this.lastMouseX = mouseX;
			this.lastMouseY = mouseY;
			return true;
		}
		return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	/**
	 * Ends a pan on button-0 release wherever the cursor is, so a release outside the view still
	 * stops dragging.
	 */
	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		if (button == 0) {
			this.dragging = false;
		}
		return super.m_6348_(mouseX, mouseY, button);
	}

	/**
	 * Scrolling outside the view falls through to the superclass, so header controls keep default
	 * scroll behaviour.
	 */
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		Rect view = viewRect();
		if (!view.contains(mouseX, mouseY)) {
			return super.m_6050_(mouseX, mouseY, delta);
		}

		// Zoom around the cursor so the point under it stays in place.
		float oldZoom = this.zoom;
		// Each scroll unit changes zoom by 0.08, for example 0.45 to 0.53 for delta 1.
		this.zoom = Mth.m_14036_(oldZoom + (float) delta * 0.08F, MIN_ZOOM, MAX_ZOOM);
		// Example: cursor 200 px into the view, panX 20, zoom 0.45 to 0.53. localX is 180 and
		// worldX 400; new panX is 200 - 400 * 0.53 = -12, and -12 + 400 * 0.53 is 200 again, so
		// the point stays under the cursor.
		float localX = (float) (mouseX - view.x - this.panX);
		float localY = (float) (mouseY - view.y - this.panY);
		float worldX = localX / oldZoom;
		float worldY = localY / oldZoom;
		this.panX = (float) (mouseX - view.x) - worldX * this.zoom;
		this.panY = (float) (mouseY - view.y) - worldY * this.zoom;

		return true;
	}

	/**
	 * True when f_96543_ is under 420 or f_96544_ under 300. Every size accessor below branches on
	 * this, so the threshold switches the whole layout at once.
	 */
	private boolean compactLayout() {
		return this.f_96543_ < 420 || this.f_96544_ < 300;
	}

	private int uiMargin() {
		return compactLayout() ? 10 : MARGIN;
	}

	/**
	 * The footer takes no height unless the delivery action is shown. When the armed quest is
	 * selected, the view rectangle shrinks by this amount plus margins.
	 */
	private int footerHeight() {
		VisualQuest quest = selectedVisualQuest();
		if (!showDeliveryAction(quest)) {
			return 0;
		}
		return compactLayout() ? 28 : 34;
	}

	private int closeButtonSize() {
		return compactLayout() ? 24 : 28;
	}

	private int controlsY() {
		return compactLayout() ? 34 : 46;
	}

	private int chapterButtonsY() {
		return compactLayout() ? 64 : 80;
	}

	private int noteY() {
		return compactLayout() ? 66 : 82;
	}

	private int rootWidth() {
		return compactLayout() ? 168 : ROOT_W;
	}

	private int rootHeight() {
		return compactLayout() ? 84 : ROOT_H;
	}

	private int nodeWidth() {
		return compactLayout() ? 138 : NODE_W;
	}

	private int nodeHeight() {
		return compactLayout() ? 72 : NODE_H;
	}

	private int columnGap() {
		return compactLayout() ? 182 : COL_GAP;
	}

	private int rowGap() {
		return compactLayout() ? 84 : ROW_GAP;
	}

	/**
	 * Columns start to the right of the root panel with a fixed gap (110, or 86 when compact) for
	 * the connector elbows.
	 */
	private int columnStartX() {
		return rootWidth() + (compactLayout() ? 86 : 110);
	}

	/**
	 * Bottom of the header area: below the 28-pixel chapter button row in the global section,
	 * otherwise just under the single note line.
	 */
	private int headerBottom() {
		if (this.activeSection == ScreenSection.GLOBAL) {
			return chapterButtonsY() + 28;
		}
		return noteY() + 10;
	}

	/**
	 * The delivery button needs all four conditions. Personal quests are built with
	 * manualContribution false, so in practice it appears only for unfinished manual global quests
	 * that the player has clicked.
	 */
	private boolean showDeliveryAction(@Nullable VisualQuest quest) {
		return quest != null
				&& quest.manualContribution()
				&& quest.progress() < quest.target()
				&& quest.id().equals(this.armedManualQuestId);
	}

	/**
	 * Draws title, section subtitle, zoom percentage, section and reset buttons, close icon, then
	 * either chapter buttons or a per-section note.
	 */
	private void drawHeader(GuiGraphics g, int mouseX, int mouseY) {
		int margin = uiMargin();
		g.m_280614_(this.f_96547_, this.f_96539_, margin, 10, 0xFFF2E7D2, false);
		// The subtitle width leaves 80 pixels so it does not run into the right-aligned zoom label
		// on the same row.
		g.m_280056_(this.f_96547_, trim(subtitle(), this.f_96543_ - margin * 2 - 80), margin, 24, 0xFF92A6BC, false);

		// Zoom as a rounded percentage, for example 0.45 gives "Zoom 45%".
		String zoomLabel = "Zoom " + Math.round(this.zoom * 100.0F) + "%";
		g.m_280056_(this.f_96547_, zoomLabel, this.f_96543_ - margin - this.f_96547_.m_92895_(zoomLabel), 10, 0xFFB2C4D6, false);

		for (ScreenSection section : ScreenSection.values()) {
			button(g, modeButtonRect(section), section.label, section == this.activeSection, modeButtonRect(section).contains(mouseX, mouseY));
		}
		button(g, resetButtonRect(), compactLayout() ? "Center" : "Reset", false, resetButtonRect().contains(mouseX, mouseY));
		drawCloseButton(g, closeButtonRect(), closeButtonRect().contains(mouseX, mouseY));

		if (this.activeSection == ScreenSection.GLOBAL) {
			for (int i = 0; i < ClientQuestState.getChapters().size(); i++) {
				drawChapterButton(g, chapterButtonRect(i), ClientQuestState.getChapters().get(i), i == this.chapterIndex);
			}
		} else {
			String note = this.activeSection == ScreenSection.WEEKLY
					? "These weekly quests are individual and reset every week."
					: "These monthly quests are individual and reset every month.";
			g.m_280056_(this.f_96547_, trim(note, this.f_96543_ - margin * 2), margin, noteY(), 0xFFB4C4D4, false);
		}
	}

	/**
	 * A chapter button shows the emblem item, trimmed title and completed/total count. Border
	 * priority is selected, then unlocked, then locked.
	 */
	private void drawChapterButton(GuiGraphics g, Rect rect, GlobalQuestChapter chapter, boolean selected) {
		boolean unlocked = ClientQuestState.isUnlocked(chapter.id());
		int fill = selected ? 0xFF39495C : 0xFF24303E;
		int border = selected ? 0xFFF0C26A : unlocked ? 0xFF7CA88A : 0xFF53687A;
		panel(g, rect, fill, border);
		g.m_280480_(new ItemStack(resolveItem(chapter.emblemItemId())), rect.x + 6, rect.y + 6);
		g.m_280056_(this.f_96547_, trim(chapter.title(), rect.w - 68), rect.x + 28, rect.y + 6, 0xFFF0E5D4, false);
		String count = completedCount(chapter) + "/" + chapter.quests().size();
		g.m_280056_(this.f_96547_, count, rect.right() - this.f_96547_.m_92895_(count) - 8, rect.y + 16, 0xFFB7C6D6, false);
	}

	/**
	 * Draws the hover frame only when hovered, then the 16x16 close texture centred in the button
	 * whatever the button size.
	 */
	private void drawCloseButton(GuiGraphics g, Rect rect, boolean hovered) {
		if (hovered) {
			g.m_280509_(rect.x, rect.y, rect.right(), rect.bottom(), 0x33221818);
			g.m_280509_(rect.x, rect.y, rect.right(), rect.y + 1, 0x99B46E6E);
			g.m_280509_(rect.x, rect.bottom() - 1, rect.right(), rect.bottom(), 0x99B46E6E);
			g.m_280509_(rect.x, rect.y, rect.x + 1, rect.bottom(), 0x99B46E6E);
			g.m_280509_(rect.right() - 1, rect.y, rect.right(), rect.bottom(), 0x99B46E6E);
		}

		g.m_280163_(CLOSE_TEXTURE, rect.centerX() - 8, rect.centerY() - 8, 0.0F, 0.0F, 16, 16, 16, 16);
	}

	/**
	 * Draws the view panel, and a waiting message when no sync has arrived or no tree can be built
	 * (global section with no chapter). Otherwise it draws the graph inside a clip and a
	 * transformed pose.
	 */
	private void drawView(GuiGraphics g, Rect view) {
		panel(g, view, 0xFF101722, 0xFF425466);
		TreeData tree = currentTree();
		if (!ClientQuestState.hasSync() || tree == null) {
			g.m_280137_(this.f_96547_, "Waiting for quest data from the server...", view.centerX(), view.centerY(), 0xFFB7C9D9);
			return;
		}

		Layout layout = layout(tree);
		// The clip is inset by one pixel so the panel border drawn just above stays visible. It
		// matches the assumption in hoveredNode that off-view nodes are not shown.
		g.m_280588_(view.x + 1, view.y + 1, view.right() - 1, view.bottom() - 1);
		// The pose calls take the view origin plus pan and then zoom, the same transform
		// scaledRect applies, so hit tests match drawn positions. The push and the clip must be
		// undone at the end, or the header and footer would be transformed and clipped too.
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(view.x + this.panX, view.y + this.panY, 0.0F);
		g.m_280168_().m_85841_(this.zoom, this.zoom, 1.0F);

		// Order matters: grid first, then connectors, then root and nodes, so panels paint over
		// the lines.
		drawGrid(g, view);
		drawConnections(g, layout);
		drawRoot(g, tree, layout.rootY());
		for (Node node : layout.nodes()) {
			drawNode(g, node.quest(), node.x(), node.y(), node.quest().id().equals(selectedId()));
		}

		g.m_280168_().m_85849_();
		g.m_280618_();
	}

	/**
	 * Draws only the grid lines covering the visible part of graph space, converting view edges
	 * back through pan and zoom and padding one step each side.
	 */
	private void drawGrid(GuiGraphics g, Rect view) {
		// Example: panX -100, zoom 0.5, view.w 400. startX is floor(200 / 32) * 32 - 32 = 160 and
		// endX is ceil(1000 / 32) * 32 + 32 = 1056, covering visible graph x 200 to 1000.
		int startX = (int) Math.floor(-this.panX / this.zoom / GRID_STEP) * GRID_STEP - GRID_STEP;
		int endX = (int) Math.ceil((view.w - this.panX) / this.zoom / GRID_STEP) * GRID_STEP + GRID_STEP;
		int startY = (int) Math.floor(-this.panY / this.zoom / GRID_STEP) * GRID_STEP - GRID_STEP;
		int endY = (int) Math.ceil((view.h - this.panY) / this.zoom / GRID_STEP) * GRID_STEP + GRID_STEP;

		for (int x = startX; x <= endX; x += GRID_STEP) {
			// floorMod keeps major lines on multiples of 128 for negative coordinates too, where %
			// would give a negative remainder.
			int color = Math.floorMod(x, GRID_MAJOR_STEP) == 0 ? 0x22486684 : 0x1432465B;
			g.m_280509_(x, startY, x + 1, endY, color);
		}

		for (int y = startY; y <= endY; y += GRID_STEP) {
			int color = Math.floorMod(y, GRID_MAJOR_STEP) == 0 ? 0x22486684 : 0x1432465B;
			g.m_280509_(startX, y, endX, y + 1, color);
		}
	}

	/**
	 * The root panel sits at graph x 0 with y from layout. Its status line and quest count are
	 * drawn relative to the panel bottom, so they track the compact height.
	 */
	private void drawRoot(GuiGraphics g, TreeData tree, int rootY) {
		int rootWidth = rootWidth();
		int rootHeight = rootHeight();
		Rect root = new Rect(0, rootY, rootWidth, rootHeight);
		panel(g, root, tree.rootFill(), tree.rootBorder());
		g.m_280509_(root.x + 1, root.y + 1, root.right() - 1, root.y + 20, tree.rootAccent());
		g.m_280480_(new ItemStack(tree.rootIcon()), root.x + 10, root.y + 10);
		g.m_280056_(this.f_96547_, trim(tree.rootTitle(), rootWidth - 48), root.x + 34, root.y + 9, 0xFFF6EBDA, false);
		g.m_280056_(this.f_96547_, trim(tree.rootSubtitle(), rootWidth - 48), root.x + 34, root.y + 21, 0xFFBED0DE, false);
		g.m_280056_(this.f_96547_, trim(tree.rootStatus(), rootWidth - 20), root.x + 10, root.y + rootHeight - 30, tree.rootStatusColor(), false);
		g.m_280056_(this.f_96547_, tree.completedCount() + "/" + tree.quests().size() + " quests complete", root.x + 10, root.y + rootHeight - 16, 0xFFC4D2DD, false);
	}

	/**
	 * Links the root's right edge to every first-column node, then links each later column back to
	 * one parent in the column before. Colour follows the child's completion.
	 */
	private void drawConnections(GuiGraphics g, Layout layout) {
		int rootWidth = rootWidth();
		int rootHeight = rootHeight();
		int nodeWidth = nodeWidth();
		int nodeHeight = nodeHeight();
		List<Node> firstColumn = nodesInColumn(layout.nodes(), 0);
		for (Node node : firstColumn) {
			connect(g, rootWidth, layout.rootY() + rootHeight / 2, node.x(), node.y() + nodeHeight / 2, colorFor(node.quest()));
		}

		// Columns are grouped by Node.column, and an empty neighbour column is skipped rather than
		// indexed.
		for (int col = 1; col < layout.columns(); col++) {
			List<Node> previousColumn = nodesInColumn(layout.nodes(), col - 1);
			List<Node> currentColumn = nodesInColumn(layout.nodes(), col);
			if (previousColumn.isEmpty() || currentColumn.isEmpty()) {
				continue;
			}
			// Example: 4 parents and 2 children give parent indexes floor(0.5 * 4 / 2) = 1 and
			// floor(1.5 * 4 / 2) = 3. 2 parents and 4 children give 0, 0, 1, 1.
			for (int row = 0; row < currentColumn.size(); row++) {
				Node child = currentColumn.get(row);
				// Map each child proportionally onto a parent in the previous column.
				int parentIndex = Mth.m_14045_((int) Math.floor(((row + 0.5D) * previousColumn.size()) / currentColumn.size()), 0, previousColumn.size() - 1);
				Node parent = previousColumn.get(parentIndex);
				connect(g, parent.x() + nodeWidth, parent.y() + nodeHeight / 2, child.x(), child.y() + nodeHeight / 2, colorFor(child.quest()));
			}
		}
	}

	/**
	 * Draws one quest card in graph coordinates: icon, title, Manual or Auto chip, percentage,
	 * progress bar and a progress label from QuestFormatting.
	 */
	private void drawNode(GuiGraphics g, VisualQuest quest, int x, int y, boolean selected) {
		int nodeWidth = nodeWidth();
		int nodeHeight = nodeHeight();
		// Completion is progress >= target, the same test used by colorFor, completedCount and
		// TreeData.completedCount.
		boolean complete = quest.progress() >= quest.target();
		// Dividing by at least 1 keeps a zero target from dividing by zero. The ratio is then
		// bounded to 0..1 for the bar.
		double ratio = Mth.m_14008_((double) quest.progress() / Math.max(1L, quest.target()), 0.0D, 1.0D);
		// A finished quest keeps its completed colours even when selected, so selection is only
		// visible on unfinished cards.
		int fill = complete ? 0xFF254534 : selected ? 0xFF4C3925 : 0xFF2B3645;
		int border = complete ? 0xFF8DE0A8 : selected ? 0xFFF0C26A : 0xFF5B7389;
		Rect rect = new Rect(x, y, nodeWidth, nodeHeight);
		panel(g, rect, fill, border);
		g.m_280509_(rect.x + 1, rect.y + 1, rect.right() - 1, rect.y + 18, complete ? 0x5540A06A : 0x5539475B);
		g.m_280480_(new ItemStack(quest.iconItem()), rect.x + 8, rect.y + 8);
		g.m_280056_(this.f_96547_, trim(quest.title(), nodeWidth - 40), rect.x + 30, rect.y + 8, 0xFFF5EAD7, false);
		String percent = QuestFormatting.progressPercentage(quest.target(), quest.progress());
		g.m_280056_(this.f_96547_, typeChipLabel(quest.type()), rect.x + 8, rect.y + 30, 0xFFB6C6D6, false);
		g.m_280056_(this.f_96547_, percent, rect.right() - this.f_96547_.m_92895_(percent) - 8, rect.y + 30, complete ? 0xFF9EE8B2 : 0xFFF0C26A, false);
		progressBar(g, new Rect(rect.x + 8, rect.y + 49, rect.w - 16, 8), ratio, complete ? 0xFF68CB84 : 0xFFF0C26A);
		g.m_280056_(this.f_96547_, trim(QuestFormatting.progressLabel(quest.type(), quest.target(), quest.progress()).getString(), rect.w - 16), rect.x + 8, rect.y + 61, 0xFFB6C6D6, false);
	}

	/**
	 * Draws nothing unless the delivery action applies. This uses the same showDeliveryAction test
	 * as footerHeight, so the button and its reserved space appear together.
	 */
	private void drawFooter(GuiGraphics g, int mouseX, int mouseY) {
		VisualQuest quest = selectedVisualQuest();
		if (!showDeliveryAction(quest)) {
			return;
		}

		Rect footer = footerRect();
		Rect deliverButton = deliverButtonRect(footer, quest);
		if (!deliverButton.isEmpty()) {
			button(g, deliverButton, compactLayout() ? "Deliver" : "Deliver From Inventory", false, deliverButton.contains(mouseX, mouseY));
		}
	}

	/**
	 * Shows at most one tooltip, checking controls in the same priority as the press handler, then
	 * the root panel, then nodes, then the deliver button. Each branch returns so later checks
	 * never draw a second tooltip.
	 */
	private void renderTooltip(GuiGraphics g, int mouseX, int mouseY, Rect view) {
		for (ScreenSection section : ScreenSection.values()) {
			if (modeButtonRect(section).contains(mouseX, mouseY)) {
				g.m_280666_(this.f_96547_, List.of(
						Component.m_237113_(section.label).m_130940_(ChatFormatting.GOLD),
						Component.m_237113_(section.tooltip).m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
				return;
			}
		}

		if (this.activeSection == ScreenSection.GLOBAL) {
			for (int i = 0; i < ClientQuestState.getChapters().size(); i++) {
				if (chapterButtonRect(i).contains(mouseX, mouseY)) {
					GlobalQuestChapter chapter = ClientQuestState.getChapters().get(i);
					List<Component> lines = new ArrayList<>();
					lines.add(chapter.titleComponent().m_6881_().m_130940_(ChatFormatting.GOLD));
					lines.add(chapter.descriptionComponent().m_6881_().m_130940_(ChatFormatting.GRAY));
					lines.add(Component.m_237113_(completedCount(chapter) + "/" + chapter.quests().size() + " objectives complete").m_130940_(ChatFormatting.YELLOW));
					g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
					return;
				}
			}
		}

		if (resetButtonRect().contains(mouseX, mouseY)) {
			g.m_280666_(this.f_96547_, List.of(
					Component.m_237113_("Reset View").m_130940_(ChatFormatting.GOLD),
					Component.m_237113_("Centers the quest tree again.").m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
			return;
		}

		if (closeButtonRect().contains(mouseX, mouseY)) {
			g.m_280666_(this.f_96547_, List.of(
					Component.m_237113_("Close").m_130940_(ChatFormatting.GOLD),
					Component.m_237113_("Closes the quest screen.").m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
			return;
		}

		TreeData tree = currentTree();
		if (tree == null) {
			return;
		}

		Layout layout = layout(tree);
		// The root tooltip also requires the cursor inside the view, because the root's scaled
		// rectangle can extend past the clipped area.
		if (view.contains(mouseX, mouseY) && rootScreenRect(view, layout).contains(mouseX, mouseY)) {
			List<Component> lines = new ArrayList<>();
			lines.add(Component.m_237113_(tree.rootTitle()).m_130940_(ChatFormatting.GOLD));
			lines.add(Component.m_237113_(tree.rootSubtitle()).m_130940_(ChatFormatting.GRAY));
			lines.add(Component.m_237113_(tree.rootStatus()).m_130940_(ChatFormatting.AQUA));
			g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
			return;
		}

		NodeHit hit = hoveredNode(mouseX, mouseY, view);
		if (hit != null) {
			VisualQuest quest = hit.quest();
			List<Component> lines = new ArrayList<>();
			lines.add(Component.m_237113_(quest.title()).m_130940_(ChatFormatting.GOLD));
			lines.add(Component.m_237113_(quest.description()).m_130940_(ChatFormatting.GRAY));
			lines.add(Component.m_237113_("Progress: ").m_7220_(QuestFormatting.progressLabel(quest.type(), quest.target(), quest.progress())).m_130940_(ChatFormatting.AQUA));
			// Global quests carry an empty reward summary, so their tooltip skips the reward line.
			if (!quest.rewardSummary().isBlank()) {
				lines.add(Component.m_237113_("Reward: " + quest.rewardSummary()).m_130940_(ChatFormatting.YELLOW));
			}
			lines.add(Component.m_237113_(quest.manualContribution() ? "Click to focus and deliver items." : "Tracked automatically for you.").m_130940_(ChatFormatting.DARK_GRAY));
			g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
			return;
		}

		VisualQuest quest = selectedVisualQuest();
		Rect deliverButton = deliverButtonRect(footerRect(), quest);
		if (!deliverButton.isEmpty() && deliverButton.contains(mouseX, mouseY)) {
			g.m_280666_(this.f_96547_, List.of(
					Component.m_237113_("Deliver From Inventory").m_130940_(ChatFormatting.GOLD),
					Component.m_237113_("Sends every matching item from your inventory to this global quest.").m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
		}
	}

	/**
	 * Builds the tree for the active section on every call. Only the global branch can return null
	 * (no current chapter).
	 */
	@Nullable
	private TreeData currentTree() {
		return switch (this.activeSection) {
			case GLOBAL -> buildGlobalTree();
			case WEEKLY -> buildPersonalTree(PersonalQuestPeriod.WEEKLY);
			case MONTHLY -> buildPersonalTree(PersonalQuestPeriod.MONTHLY);
		};
	}

	/**
	 * Builds the global tree from the current chapter, taking progress from ClientQuestState. Root
	 * colours and status text switch on whether that chapter is unlocked.
	 */
	@Nullable
	private TreeData buildGlobalTree() {
		GlobalQuestChapter chapter = currentGlobalChapter();
		if (chapter == null) {
			return null;
		}

		// Global quests get an empty reward summary. The manual flag comes from the quest type,
		// which is how the press handler decides to arm.
		List<VisualQuest> quests = chapter.quests().stream()
				.map(quest -> new VisualQuest(
						quest.id(),
						quest.title(),
						quest.description(),
						quest.type(),
						quest.target(),
						ClientQuestState.getProgress(quest.id()),
						quest.resolveIconItem(),
						"",
						quest.type().requiresManualContribution()))
				.toList();
		boolean unlocked = ClientQuestState.isUnlocked(chapter.id());
		return new TreeData(
				chapter.title(),
				prettyDimensionName(chapter),
				unlocked ? "Unlocked for everyone" : "Still sealed",
				unlocked ? 0xFF284936 : 0xFF4A3826,
				unlocked ? 0xFF8DDEA3 : 0xFFF0C26A,
				unlocked ? 0x553B9762 : 0x554E3825,
				unlocked ? 0xFF9BE0AA : 0xFFF0AAAA,
				resolveItem(chapter.emblemItemId()),
				quests);
	}

	/**
	 * Builds a personal tree for one period. Its manualContribution is always false, so nodes here
	 * never arm the delivery button. It returns an empty-quest tree rather than null when the
	 * period has no quests.
	 */
	private TreeData buildPersonalTree(PersonalQuestPeriod period) {
		List<PersonalQuestDefinition> definitions = ClientQuestState.getPersonalQuests(period);
		List<VisualQuest> quests = definitions.stream()
				.map(quest -> new VisualQuest(
						quest.id(),
						quest.title(),
						quest.description(),
						quest.type(),
						quest.target(),
						ClientQuestState.getPersonalProgress(period, quest.id()),
						quest.resolveIconItem(),
						rewardSummary(quest.rewards()),
						false))
				.toList();
		// Counts progress >= target for the root status text. TreeData.completedCount repeats the
		// same count for the bottom line of the root panel.
		int completed = (int) quests.stream().filter(quest -> quest.progress() >= quest.target()).count();
		return new TreeData(
				period == PersonalQuestPeriod.WEEKLY ? "Personal Weekly Board" : "Personal Monthly Board",
				period == PersonalQuestPeriod.WEEKLY ? "Individual weekly quests" : "Individual monthly quests",
				completed + "/" + quests.size() + " completed - rewards are personal",
				0xFF23384D,
				0xFF74A6C8,
				0x553F6B8C,
				0xFF97C3E0,
				period == PersonalQuestPeriod.WEEKLY ? Items.f_42524_ : Items.f_42686_,
				quests);
	}

	/**
	 * Places the root and quest nodes in graph coordinates. Quests fill columns top to bottom, up
	 * to PER_COL per column, in list order, and every column is centred on the root's vertical
	 * centre. It also returns extents used by centerGraph.
	 */
	private Layout layout(TreeData tree) {
		int rootHeight = rootHeight();
		int nodeHeight = nodeHeight();
		int rowGap = rowGap();
		int columnGap = columnGap();
		List<Node> nodes = new ArrayList<>();
		int columns = Math.max(1, Mth.m_14167_(tree.quests().size() / (float) PER_COL));
		// Example, non-compact: max(92 + 70, 4 * 92 / 2) gives 184, so rootY is 184 - 46 = 138.
		int rootCenterY = Math.max(rootHeight + 70, (PER_COL * rowGap) / 2);
		int rootY = rootCenterY - rootHeight / 2;
		int questIndex = 0;

		for (int col = 0; col < columns; col++) {
			// The last column may be short. For 10 quests the third column gets min(4, 2) = 2
			// nodes.
			int remaining = tree.quests().size() - questIndex;
			int count = Math.min(PER_COL, remaining);
			// Height of a column's node stack. Four nodes give 3 * 92 + 78 = 354 and two give 92 +
			// 78 = 170.
			int columnHeight = (count - 1) * rowGap + nodeHeight;
			// Offset alternating columns vertically so the tree looks less rigid.
			int sway = switch (col % 3) {
				case 1 -> -18;
				case 2 -> 18;
				default -> 0;
			};
			// Example: a full column 0 starts at 184 - 177 + 0 = 7, a full column 1 at 7 - 18 =
			// -11, and a two-node column 2 at 184 - 85 + 18 = 117. Nodes can therefore have
			// negative y.
			int startY = rootCenterY - columnHeight / 2 + sway;
			for (int row = 0; row < count; row++) {
				nodes.add(new Node(tree.quests().get(questIndex), columnStartX() + col * columnGap, startY + row * rowGap, col));
				questIndex++;
			}
		}

		// Extents fall back to the root alone when there are no nodes, so an empty personal board
		// still centres on its root panel.
		int maxX = nodes.stream().mapToInt(node -> node.x() + nodeWidth()).max().orElse(rootWidth());
		int minY = Math.min(rootY, nodes.stream().mapToInt(Node::y).min().orElse(rootY));
		int maxY = Math.max(rootY + rootHeight, nodes.stream().mapToInt(node -> node.y() + nodeHeight()).max().orElse(rootY + rootHeight));
		return new Layout(rootY, columns, List.copyOf(nodes), maxX, minY, maxY);
	}

	/**
	 * Resets zoom to 0.45 and pans so the bounding box from layout (x 0 to maxX, y minY to maxY)
	 * sits in the middle of the view. It does nothing when no tree can be built.
	 */
	private void centerGraph() {
		TreeData tree = currentTree();
		if (tree == null) {
			return;
		}

		this.zoom = 0.45F;
		Layout layout = layout(tree);
		Rect view = viewRect();
		// Example: view.w 600 and maxX 856 give panX (600 - 385.2) / 2 = 107.4.
		this.panX = (view.w - layout.maxX() * this.zoom) * 0.5F;
		// Subtracting minY * zoom handles nodes above y 0. With minY -11, maxY 361 and view.h 300,
		// panY is 66.3 + 4.95 = 71.25, so y -11 lands 66.3 pixels from the top.
		this.panY = (view.h - (layout.maxY() - layout.minY()) * this.zoom) * 0.5F - layout.minY() * this.zoom;
	}

	/**
	 * Repairs selection once sync data exists: a valid chapter index first, then a quest id for
	 * the active section only. It never replaces a selection that still resolves.
	 */
	private void ensureSelection() {
		if (!ClientQuestState.hasSync()) {
			return;
		}

		if (this.chapterIndex < 0 || this.chapterIndex >= ClientQuestState.getChapters().size()) {
			// Prefer the first chapter that is still locked.
			for (int i = 0; i < ClientQuestState.getChapters().size(); i++) {
				if (!ClientQuestState.isUnlocked(ClientQuestState.getChapters().get(i).id())) {
					this.chapterIndex = i;
					break;
				}
			}
			// When every chapter is unlocked the loop above finds nothing and the index stays
			// invalid, so this falls back to the first chapter if any exist.
			if (currentGlobalChapter() == null && !ClientQuestState.getChapters().isEmpty()) {
				this.chapterIndex = 0;
			}
		}

		switch (this.activeSection) {
			case GLOBAL -> {
				if (selectedGlobalQuest() == null) {
					GlobalQuestChapter chapter = currentGlobalChapter();
					if (chapter != null && !chapter.quests().isEmpty()) {
						// Prefers the first unfinished quest in the chapter, and falls back to the
						// first quest when all are finished.
						this.selectedGlobalQuestId = chapter.quests().stream()
								.filter(quest -> ClientQuestState.getProgress(quest.id()) < quest.target())
								.findFirst()
								.orElse(chapter.quests().get(0))
								.id();
					}
				}
			}
			case WEEKLY -> {
				if (selectedWeeklyQuest() == null && !ClientQuestState.getPersonalQuests(PersonalQuestPeriod.WEEKLY).isEmpty()) {
					this.selectedWeeklyQuestId = ClientQuestState.getPersonalQuests(PersonalQuestPeriod.WEEKLY).get(0).id();
				}
			}
			case MONTHLY -> {
				if (selectedMonthlyQuest() == null && !ClientQuestState.getPersonalQuests(PersonalQuestPeriod.MONTHLY).isEmpty()) {
					this.selectedMonthlyQuestId = ClientQuestState.getPersonalQuests(PersonalQuestPeriod.MONTHLY).get(0).id();
				}
			}
		}
	}

	/**
	 * Returns null for -1 or for an index left out of range when the chapter list shrinks.
	 */
	@Nullable
	private GlobalQuestChapter currentGlobalChapter() {
		return this.chapterIndex >= 0 && this.chapterIndex < ClientQuestState.getChapters().size()
				? ClientQuestState.getChapters().get(this.chapterIndex)
				: null;
	}

	/**
	 * A stored id that no longer resolves yields null, which ensureSelection treats as no
	 * selection and replaces.
	 */
	@Nullable
	private GlobalQuestDefinition selectedGlobalQuest() {
		return this.selectedGlobalQuestId == null ? null : ClientQuestState.getQuest(this.selectedGlobalQuestId).orElse(null);
	}

	@Nullable
	private PersonalQuestDefinition selectedWeeklyQuest() {
		return this.selectedWeeklyQuestId == null ? null : ClientQuestState.getPersonalQuest(PersonalQuestPeriod.WEEKLY, this.selectedWeeklyQuestId).orElse(null);
	}

	@Nullable
	private PersonalQuestDefinition selectedMonthlyQuest() {
		return this.selectedMonthlyQuestId == null ? null : ClientQuestState.getPersonalQuest(PersonalQuestPeriod.MONTHLY, this.selectedMonthlyQuestId).orElse(null);
	}

	/**
	 * Builds a VisualQuest for the active section's selection with current progress, or null when
	 * nothing resolves. It has the same field mapping as the tree builders, so footer checks see
	 * the same values as nodes.
	 */
	@Nullable
	private VisualQuest selectedVisualQuest() {
		return switch (this.activeSection) {
			case GLOBAL -> {
				GlobalQuestDefinition quest = selectedGlobalQuest();
				yield quest == null ? null : new VisualQuest(quest.id(), quest.title(), quest.description(), quest.type(), quest.target(), ClientQuestState.getProgress(quest.id()), quest.resolveIconItem(), "", quest.type().requiresManualContribution());
			}
			case WEEKLY -> {
				PersonalQuestDefinition quest = selectedWeeklyQuest();
				yield quest == null ? null : new VisualQuest(quest.id(), quest.title(), quest.description(), quest.type(), quest.target(), ClientQuestState.getPersonalProgress(PersonalQuestPeriod.WEEKLY, quest.id()), quest.resolveIconItem(), rewardSummary(quest.rewards()), false);
			}
			case MONTHLY -> {
				PersonalQuestDefinition quest = selectedMonthlyQuest();
				yield quest == null ? null : new VisualQuest(quest.id(), quest.title(), quest.description(), quest.type(), quest.target(), ClientQuestState.getPersonalProgress(PersonalQuestPeriod.MONTHLY, quest.id()), quest.resolveIconItem(), rewardSummary(quest.rewards()), false);
			}
		};
	}

	/**
	 * Returns the first node whose scaled rectangle contains the cursor, in layout order. It
	 * rebuilds the tree and layout on each call.
	 */
	@Nullable
	private NodeHit hoveredNode(double mouseX, double mouseY, Rect view) {
		TreeData tree = currentTree();
		// Nodes panned out of the clipped view are not drawn, so they cannot be hovered either.
		if (tree == null || !view.contains(mouseX, mouseY)) {
			return null;
		}

		for (Node node : layout(tree).nodes()) {
			Rect rect = nodeScreenRect(view, node);
			if (rect.contains(mouseX, mouseY)) {
				return new NodeHit(node.quest());
			}
		}

		return null;
	}

	private Rect rootScreenRect(Rect view, Layout layout) {
		return scaledRect(view, 0, layout.rootY(), rootWidth(), rootHeight());
	}

	private Rect nodeScreenRect(Rect view, Node node) {
		return scaledRect(view, node.x(), node.y(), nodeWidth(), nodeHeight());
	}

	/**
	 * Maps a graph rectangle to screen pixels as view origin plus pan plus coordinate times zoom,
	 * rounded. Example: x 294, zoom 0.5, panX 20, view.x 18 give screen x 185, and width 150 gives
	 * 75.
	 */
	private Rect scaledRect(Rect view, int x, int y, int w, int h) {
		return new Rect(
				Math.round(view.x + this.panX + x * this.zoom),
				Math.round(view.y + this.panY + y * this.zoom),
				Math.round(w * this.zoom),
				Math.round(h * this.zoom));
	}

	/**
	 * Stores the id in the active section's slot, so each section keeps its own selection across
	 * section switches.
	 */
	private void setSelectedId(String id) {
		switch (this.activeSection) {
			case GLOBAL -> this.selectedGlobalQuestId = id;
			case WEEKLY -> this.selectedWeeklyQuestId = id;
			case MONTHLY -> this.selectedMonthlyQuestId = id;
		}
	}

	@Nullable
	private String selectedId() {
		return switch (this.activeSection) {
			case GLOBAL -> this.selectedGlobalQuestId;
			case WEEKLY -> this.selectedWeeklyQuestId;
			case MONTHLY -> this.selectedMonthlyQuestId;
		};
	}

	private String subtitle() {
		return switch (this.activeSection) {
			case GLOBAL -> "Server-wide milestones that unlock whole dimensions.";
			case WEEKLY -> "Individual weekly quests with personal rewards.";
			case MONTHLY -> "Individual monthly quests with higher-value personal rewards.";
		};
	}

	private String footerHint() {
		return switch (this.activeSection) {
			case GLOBAL -> "Global quests unlock Nether and End for the whole server.";
			case WEEKLY -> "Weekly quests are personal and reward gold coins, sometimes Elnevia Coins too.";
			case MONTHLY -> "Monthly quests are personal and each one rewards 2 Elnevia Coins.";
		};
	}

	/**
	 * Joins rewards as "countx name" separated by commas. An empty list gives "", which tooltips
	 * treat as no reward.
	 */
	private String rewardSummary(List<QuestRewardDefinition> rewards) {
		List<String> parts = new ArrayList<>();
		for (QuestRewardDefinition reward : rewards) {
			parts.add(reward.count() + "x " + reward.resolveItem().m_41466_().getString());
		}
		return String.join(", ", parts);
	}

	/**
	 * Counts a chapter's finished quests straight from ClientQuestState, independent of which
	 * chapter is shown.
	 */
	private int completedCount(GlobalQuestChapter chapter) {
		return (int) chapter.quests().stream().filter(quest -> ClientQuestState.getProgress(quest.id()) >= quest.target()).count();
	}

	private int colorFor(VisualQuest quest) {
		return quest.progress() >= quest.target() ? 0xCC6ED18A : 0xAA6A7C90;
	}

	/**
	 * Filters nodes of one column, keeping their layout order, which connect mapping relies on for
	 * row indexes.
	 */
	private List<Node> nodesInColumn(List<Node> nodes, int column) {
		List<Node> result = new ArrayList<>();
		for (Node node : nodes) {
			if (node.column() == column) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Routes a connector as an elbow: horizontal to the midpoint x, vertical to the target row,
	 * then horizontal into the target.
	 */
	private void connect(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
		int midX = (x1 + x2) / 2;
		line(g, x1, y1, midX, y1, color);
		line(g, midX, y1, midX, y2, color);
		line(g, midX, y2, x2, y2, color);
	}

	private void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
		// Fills from the smaller to the larger corner plus 2, so each segment is 2 pixels thick in
		// either direction.
		g.m_280509_(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 2, Math.max(y1, y2) + 2, color);
	}

	/**
	 * Fills the rectangle, then draws a 1-pixel border on its four inner edges.
	 */
	private void panel(GuiGraphics g, Rect rect, int fill, int border) {
		g.m_280509_(rect.x, rect.y, rect.right(), rect.bottom(), fill);
		g.m_280509_(rect.x, rect.y, rect.right(), rect.y + 1, border);
		g.m_280509_(rect.x, rect.bottom() - 1, rect.right(), rect.bottom(), border);
		g.m_280509_(rect.x, rect.y, rect.x + 1, rect.bottom(), border);
		g.m_280509_(rect.right() - 1, rect.y, rect.right(), rect.bottom(), border);
	}

	/**
	 * Selected outranks hovered for fill. Label y is fixed at 8 pixels below the top, fitting the
	 * 24 to 28 pixel buttons used here.
	 */
	private void button(GuiGraphics g, Rect rect, String label, boolean selected, boolean hovered) {
		int fill = selected ? 0xFF3B4E63 : hovered ? 0xFF30414F : 0xFF253240;
		int border = selected ? 0xFFF0C26A : 0xFF71859A;
		panel(g, rect, fill, border);
		g.m_280137_(this.f_96547_, label, rect.centerX(), rect.y + 8, 0xFFF4E8D6);
	}

	/**
	 * Draws the track with a border, then fills its inner width by ratio. Example: a 134-wide bar
	 * has 132 inner pixels, so ratio 0.25 fills 33.
	 */
	private void progressBar(GuiGraphics g, Rect rect, double ratio, int fillColor) {
		panel(g, rect, 0x66303E4E, 0xAA62788C);
		int filled = Mth.m_14045_((int) Math.round((rect.w - 2) * ratio), 0, Math.max(0, rect.w - 2));
		if (filled > 0) {
			g.m_280509_(rect.x + 1, rect.y + 1, rect.x + 1 + filled, rect.bottom() - 1, fillColor);
		}
	}

	/**
	 * Trims text to the width through f_96547_. A width below 1 is raised to 1.
	 */
	private String trim(String text, int maxWidth) {
		return this.f_96547_.m_92834_(text, Math.max(1, maxWidth));
	}

	private String typeLabel(GlobalQuestType type) {
		return switch (type) {
			case ITEM_DELIVERY -> "Item delivery";
			case DISTANCE -> "Distance traveled";
			case PLAYTIME -> "Playtime";
			case BLOCK_BREAK -> "Blocks broken";
			case BLOCK_PLACE -> "Blocks placed";
			case ITEM_CRAFT -> "Items crafted";
			case ENTITY_KILL -> "Kills";
			case FISH_CATCH -> "Fish caught";
			case XP_LEVEL -> "XP levels earned";
		};
	}

	private String typeChipLabel(GlobalQuestType type) {
		return switch (type) {
			case ITEM_DELIVERY -> "Manual";
			case DISTANCE, PLAYTIME, BLOCK_BREAK, BLOCK_PLACE, ITEM_CRAFT, ENTITY_KILL, FISH_CATCH, XP_LEVEL -> "Auto";
		};
	}

	/**
	 * Turns the path string of gatedDimension() into title case, treating underscores as spaces
	 * and skipping empty words. Example: "deep_dark_realm" becomes "Deep Dark Realm".
	 */
	private String prettyDimensionName(GlobalQuestChapter chapter) {
		String raw = chapter.gatedDimension().m_135782_().m_135815_().replace('_', ' ');
		String[] words = raw.split(" ");
		StringBuilder formatted = new StringBuilder();
		for (String word : words) {
			if (word.isBlank()) {
				continue;
			}
			if (formatted.length() > 0) {
				formatted.append(' ');
			}
			formatted.append(word.substring(0, 1).toUpperCase(Locale.ROOT));
			if (word.length() > 1) {
				formatted.append(word.substring(1).toLowerCase(Locale.ROOT));
			}
		}
		return formatted.toString();
	}

	/**
	 * Falls back to Items.f_42516_ when the registry lookup yields null, so a missing emblem item
	 * id still renders an icon.
	 */
	private Item resolveItem(ResourceLocation id) {
		Item item = ForgeRegistries.ITEMS.getValue(id);
		return item == null ? Items.f_42516_ : item;
	}

	/**
	 * The view fills the space between header and footer with 10-pixel gaps, never shorter than 40
	 * pixels. Without a footer its bottom sits 10 pixels above the bottom margin.
	 */
	private Rect viewRect() {
		int margin = uiMargin();
		int top = headerBottom() + 10;
		int bottom = footerRect().y - 10;
		return new Rect(margin, top, this.f_96543_ - margin * 2, Math.max(40, bottom - top));
	}

	/**
	 * Splits the width left of the reserved right-hand controls across the sections, bounded to
	 * 56..98 pixels. Example: width 640 gives 448 / 3 = 149, capped to 98; compact width 400 gives
	 * 256 / 3 = 85.
	 */
	private Rect modeButtonRect(ScreenSection section) {
		int margin = uiMargin();
		int gap = compactLayout() ? 6 : 8;
		int reserved = compactLayout() ? 112 : 140;
		int buttonWidth = Math.max(56, Math.min(98, ((this.f_96543_ - margin * 2 - reserved) - gap * 2) / ScreenSection.values().length));
		return new Rect(margin + section.ordinal() * (buttonWidth + gap), controlsY(), buttonWidth, 28);
	}

	/**
	 * Divides the full width between chapters minus gaps, bounded to 88..240 (180 compact).
	 * Example: 3 chapters at width 640 give (604 - 16) / 3 = 196. The count is at least 1 to avoid
	 * dividing by zero.
	 */
	private Rect chapterButtonRect(int index) {
		int margin = uiMargin();
		int count = Math.max(1, ClientQuestState.getChapters().size());
		int gap = compactLayout() ? 6 : 8;
		int availableWidth = this.f_96543_ - margin * 2;
		int buttonWidth = Math.max(88, Math.min(compactLayout() ? 180 : 240, (availableWidth - gap * (count - 1)) / count));
		return new Rect(margin + index * (buttonWidth + gap), chapterButtonsY(), buttonWidth, 28);
	}

	/**
	 * Placed left of the close button with an 8-pixel gap on the controls row.
	 */
	private Rect resetButtonRect() {
		int margin = uiMargin();
		int buttonWidth = compactLayout() ? 68 : 84;
		return new Rect(this.f_96543_ - margin - closeButtonSize() - 8 - buttonWidth, controlsY(), buttonWidth, 28);
	}

	private Rect closeButtonRect() {
		int margin = uiMargin();
		int size = closeButtonSize();
		return new Rect(this.f_96543_ - margin - size, controlsY(), size, size);
	}

	/**
	 * Anchored to the bottom margin. Its height is 0 unless the delivery action applies, in which
	 * case deliverButtonRect yields Rect.EMPTY.
	 */
	private Rect footerRect() {
		int margin = uiMargin();
		int footerHeight = footerHeight();
		return new Rect(margin, this.f_96544_ - footerHeight - margin, this.f_96543_ - margin * 2, footerHeight);
	}

	/**
	 * Right-aligns the button in the footer. It returns Rect.EMPTY whenever the action is not
	 * shown, so callers only need isEmpty to know whether it exists.
	 */
	private Rect deliverButtonRect(Rect footer, @Nullable VisualQuest quest) {
		if (!showDeliveryAction(quest) || footer.isEmpty()) {
			return Rect.EMPTY;
		}
		int buttonWidth = compactLayout() ? 138 : 202;
		int buttonHeight = compactLayout() ? 24 : 28;
		return new Rect(footer.right() - buttonWidth, footer.y, buttonWidth, buttonHeight);
	}

	/**
	 * Button order follows ordinal, which modeButtonRect uses for x position. The label is the
	 * button text and the tooltip text is its second line.
	 */
	private enum ScreenSection {
		GLOBAL("Global", "Server-wide milestones that unlock dimensions."),
		WEEKLY("Weekly", "Individual weekly quests with personal rewards."),
		MONTHLY("Monthly", "Individual monthly quests with high-value rewards.");

		private final String label;
		private final String tooltip;

		ScreenSection(String label, String tooltip) {
			this.label = label;
			this.tooltip = tooltip;
		}
	}

	/**
	 * Screen or graph rectangle with width and height instead of a far corner.
	 */
	private record Rect(int x, int y, int w, int h) {
		/**
		 * Zero-size rectangle, so contains is false for every point and isEmpty is true.
		 */
		private static final Rect EMPTY = new Rect(0, 0, 0, 0);

		/**
		 * Half-open test: the left and top edges count, the right and bottom edges do not, so
		 * buttons side by side never share a pixel.
		 */
		private boolean contains(double mouseX, double mouseY) {
			return mouseX >= this.x && mouseX < right() && mouseY >= this.y && mouseY < bottom();
		}

		private boolean isEmpty() {
			return this.w <= 0 || this.h <= 0;
		}

		private int right() {
			return this.x + this.w;
		}

		private int bottom() {
			return this.y + this.h;
		}

		private int centerX() {
			return this.x + this.w / 2;
		}

		private int centerY() {
			return this.y + this.h / 2;
		}
	}

	/**
	 * Everything one tree needs to draw its root panel and nodes, built fresh per call from the
	 * active section's data.
	 */
	private record TreeData(
			String rootTitle,
			String rootSubtitle,
			String rootStatus,
			int rootFill,
			int rootBorder,
			int rootAccent,
			int rootStatusColor,
			Item rootIcon,
			List<VisualQuest> quests) {
		private int completedCount() {
			return (int) this.quests.stream().filter(quest -> quest.progress() >= quest.target()).count();
		}
	}

	/**
	 * Root y, column count, placed nodes and the bounding extents centerGraph needs: maxX, and
	 * minY to maxY.
	 */
	private record Layout(int rootY, int columns, List<Node> nodes, int maxX, int minY, int maxY) {
	}

	/**
	 * One placed quest card in graph coordinates, with the column used by drawConnections.
	 */
	private record Node(VisualQuest quest, int x, int y, int column) {
	}

	/**
	 * Common view of global and personal quests. rewardSummary is empty for global ones and
	 * manualContribution is false for personal ones.
	 */
	private record VisualQuest(
			String id,
			String title,
			String description,
			GlobalQuestType type,
			long target,
			long progress,
			Item iconItem,
			String rewardSummary,
			boolean manualContribution) {
	}

	/**
	 * Result of hoveredNode, wrapping the quest under the cursor.
	 */
	private record NodeHit(VisualQuest quest) {
	}
}
