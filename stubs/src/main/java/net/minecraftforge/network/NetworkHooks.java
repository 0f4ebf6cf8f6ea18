// Stand-in for Forge 47 (not served here): opens a menu on the server and builds the client's copy.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    private static int containerCounter;

    private NetworkHooks() {
    }

    /**
     * The player gets the new menu; when the player is the local client's, the client builds its
     * copy through the menu type's factory, shows the screen registered for it, and the server menu
     * keeps that copy up to date from then on.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        if (player.containerMenu != player.inventoryMenu) {
            player.m_6915_();
        }
        // Shared by all players; Minecraft counts per player, with the same 1 to 100 cycle.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        player.setContainerMenu(menu);
        if (Minecraft.m_91087_().f_91074_ == player) {
            AbstractContainerMenu copy = ((MenuType<?>) menu.getType()).create(containerCounter, player.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()));
            menu.setClientCopy(copy);
            menu.m_38946_();
            MenuScreens.open(copy, player.m_150109_(), provider.getDisplayName());
        }
    }
}
