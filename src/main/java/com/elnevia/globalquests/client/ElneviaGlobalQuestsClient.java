/*
 * Client-only setup, run through DistExecutor from the main mod class. It adds a key mapping and a
 * menu screen factory on the mod bus, and a tick listener on the Forge bus. When the key fires,
 * the tick listener does not open a screen itself. It only sends a
 * RequestOpenGlobalQuestMenuPacket to the server.
 */
package com.elnevia.globalquests.client;

import com.elnevia.globalquests.menu.ModMenus;
import com.elnevia.globalquests.network.NetworkHandler;
import com.elnevia.globalquests.network.packet.RequestOpenGlobalQuestMenuPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

public final class ElneviaGlobalQuestsClient {
    /**
     * Defaults to the G key in the inventory key category. The translation key is built from the
     * mod id.
     */
    private static final KeyMapping OPEN_SCREEN = new KeyMapping(
            "key.atenaglobalquests.open_screen",
            GLFW.GLFW_KEY_G,
            "key.categories.inventory"
    );

    private ElneviaGlobalQuestsClient() {
    }

    public static void register() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ElneviaGlobalQuestsClient::onRegisterKeyMappings);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ElneviaGlobalQuestsClient::onClientSetup);
        MinecraftForge.EVENT_BUS.register(new ForgeClientEvents());
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SCREEN);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // Screens are registered on the main thread, once the menu type exists.
        event.enqueueWork(() -> MenuScreens.register(ModMenus.GLOBAL_QUEST_MENU.get(), GlobalQuestMenuScreen::new));
    }

    private static final class ForgeClientEvents {
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Handles only the END phase, so presses are checked once per client tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            // Loops while m_90859_ returns true, sending one request per true result.
            while (OPEN_SCREEN.m_90859_()) {
                // Nothing is sent while f_91074_ is null, but the loop still runs until m_90859_
                // returns false.
                if (Minecraft.m_91087_().f_91074_ != null) {
                    NetworkHandler.CHANNEL.sendToServer(new RequestOpenGlobalQuestMenuPacket());
                }
            }
        }
    }
}
