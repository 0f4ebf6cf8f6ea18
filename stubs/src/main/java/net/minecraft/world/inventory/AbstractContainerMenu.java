// Stand-in for Minecraft 1.20.1 (not served here): a menu's slots and data slots; the server's
// copy pushes them to the client's copy of the same open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    private AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected DataSlot m_38895_(DataSlot dataSlot) {
        this.dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        return slot;
    }

    public void m_38946_() {
        // With no linked copy nothing syncs; Minecraft sends packets instead.
        if (this.clientCopy == null) {
            return;
        }
        for (int index = 0; index < this.slots.size(); index++) {
            Slot slot = this.slots.get(index);
            Slot copy = this.clientCopy.slots.get(index);
            // Slots over the same container (the local player's inventory) already agree.
            if (copy.container != slot.container) {
                copy.container.m_6836_(copy.getContainerSlot(), slot.getItem().copy());
            }
        }
        for (int index = 0; index < this.dataSlots.size(); index++) {
            this.clientCopy.dataSlots.get(index).m_6422_(this.dataSlots.get(index).m_6501_());
        }
    }

    public void broadcastChanges() {
        m_38946_();
    }

    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * Does nothing here; Minecraft moves items for the click.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
    }

    public abstract boolean m_6875_(Player player);

    public MenuType<?> getType() {
        return this.menuType;
    }

    /**
     * Host-side: links the client's copy of this menu, which broadcastChanges then updates.
     */
    public void setClientCopy(AbstractContainerMenu clientCopy) {
        this.clientCopy = clientCopy;
    }
}
