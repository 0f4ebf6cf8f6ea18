// Stand-in for Minecraft 1.20.1 (not served here): a player, its inventory, open menu, game mode
// and the chat lines it receives.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), (type, level) -> null);

    public int experienceLevel;
    public AbstractContainerMenu f_36096_;
    public AbstractContainerMenu containerMenu;
    public final InventoryMenu inventoryMenu;
    public final List<Component> received = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final String name;
    private String gameMode = "survival";

    public Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
        // Offline-mode id: the same name keeps the same id from one start to the next.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.inventoryMenu = new InventoryMenu(this.inventory);
        setContainerMenu(this.inventoryMenu);
    }

    public Inventory m_150109_() {
        return this.inventory;
    }

    public Inventory getInventory() {
        return m_150109_();
    }

    public boolean m_5833_() {
        return "spectator".equals(this.gameMode);
    }

    public boolean isSpectator() {
        return m_5833_();
    }

    public boolean m_7500_() {
        return "creative".equals(this.gameMode);
    }

    public void m_5661_(Component message, boolean overlay) {
        this.received.add(message);
        MinecraftServer.report("[" + (overlay ? "action bar " : "chat ") + this.name + "] " + message.getString());
    }

    public void displayClientMessage(Component message, boolean overlay) {
        m_5661_(message, overlay);
    }

    public Component m_5446_() {
        // This is just the literal name, while Minecraft's display name also carries team colors
        // and a hover that shows the player.
        return Component.m_237113_(this.name);
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        // Only reports the drop, while Minecraft spawns an item entity in the world and returns
        // it.
        MinecraftServer.report("dropped at the feet of " + this.name + ": " + stack.getCount() + "x " + stack.getItem());
    }

    public String getName() {
        return this.name;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public void setContainerMenu(AbstractContainerMenu menu) {
        this.f_36096_ = menu;
        this.containerMenu = menu;
    }
}
