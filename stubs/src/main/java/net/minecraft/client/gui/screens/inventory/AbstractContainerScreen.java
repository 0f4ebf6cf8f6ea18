// Stand-in for Minecraft 1.20.1 (not served here): a menu's screen: background, slots with their
// items and counts, labels and the hovered slot's tooltip; a slot click goes to the server's menu.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = this.imageHeight - 94;
    protected final T menu;
    protected final Component playerInventoryTitle = Component.m_237115_("container.inventory");
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void m_7856_() {
        this.leftPos = (this.f_96543_ - this.imageWidth) / 2;
        this.topPos = (this.f_96544_ - this.imageHeight) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the dimmed screen background first and the tooltip last by itself. In the game a
        // container screen's render leaves both to the subclass, so a subclass that also calls
        // them here draws them twice.
        m_280273_(graphics);
        renderBg(graphics, partialTick, mouseX, mouseY);
        this.hoveredSlot = null;
        for (Slot slot : this.menu.slots) {
            int x = this.leftPos + slot.x;
            int y = this.topPos + slot.y;
            ItemStack stack = slot.getItem();
            graphics.m_280480_(stack, x, y);
            if (stack.isEnchanted()) {
                // A flat translucent purple square marks an enchanted item, where the game draws
                // its animated glint.
                graphics.m_280509_(x, y, x + 16, y + 16, 0x60A040FF);
            }
            if (stack.getCount() > 1) {
                String count = String.valueOf(stack.getCount());
                graphics.m_280056_(this.f_96547_, count, x + 17 - this.f_96547_.m_92895_(count), y + 9, 0xFFFFFFFF, true);
            }
            if (isHovering(slot, mouseX, mouseY)) {
                this.hoveredSlot = slot;
                graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.leftPos + this.titleLabelX, this.topPos + this.titleLabelY, 0xFF404040, false);
        graphics.m_280614_(this.f_96547_, this.playerInventoryTitle, this.leftPos + this.inventoryLabelX, this.topPos + this.inventoryLabelY, 0xFF404040, false);
        renderTooltip(graphics, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.hoveredSlot != null && !this.hoveredSlot.getItem().isEmpty()) {
            graphics.m_280666_(this.f_96547_, List.of(this.hoveredSlot.getItem().getHoverName()), mouseX, mouseY);
        }
    }

    /**
     * A click on a slot is the game's slot click on the player's open menu on the server, which
     * then broadcasts its changes to this screen's copy.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Player player = Minecraft.m_91087_().f_91074_;
        for (Slot slot : this.menu.slots) {
            if (isHovering(slot, mouseX, mouseY)) {
                if (player.containerMenu.containerId == this.menu.containerId) {
                    // Every button is sent as a PICKUP click. The game also makes quick moves,
                    // swaps, clones and drag splits from modifier keys and held buttons.
                    player.containerMenu.m_150399_(slot.index, button, ClickType.PICKUP, player);
                    player.containerMenu.m_38946_();
                }
                return true;
            }
        }
        return false;
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - this.leftPos;
        double y = mouseY - this.topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }
}
