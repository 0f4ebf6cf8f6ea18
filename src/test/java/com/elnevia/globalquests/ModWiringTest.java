/*
 * Builds the mod by hand on a fresh mod event bus and checks the registrations it makes: three
 * command literals, four network messages and the menu type. Events are posted in a loading-like
 * order: construction, RegisterEvent, common setup, whose queued work is then run explicitly, and
 * finally RegisterCommandsEvent on the Forge bus.
 */
package com.elnevia.globalquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnevia.globalquests.menu.ModMenus;
import com.elnevia.globalquests.network.NetworkHandler;
import com.elnevia.globalquests.network.packet.OpenGlobalQuestScreenPacket;
import com.elnevia.globalquests.network.packet.RequestOpenGlobalQuestMenuPacket;
import com.elnevia.globalquests.network.packet.SubmitGlobalQuestContributionPacket;
import com.elnevia.globalquests.network.packet.SyncGlobalQuestStatePacket;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModWiringTest {
    @Test
    void constructingTheModRegistersItsCommandsMessagesAndMenuType(@TempDir Path gameDir) {
        // Set before construction, so the temporary directory is the game directory from the mod's
        // first step onward.
        FMLPaths.gameDirectory = gameDir;
        EventBus modBus = new EventBus();
        new ElneviaGlobalQuests(new FMLJavaModLoadingContext(modBus));
        modBus.post(new RegisterEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        // Work the mod queued during common setup runs only when this is called, so it must come
        // before the checks.
        setup.runQueuedWork();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        // Set equality requires exactly these three literals, with none missing and none extra.
        assertEquals(Set.of("globalquests", "agq", "atenaglobalquests"), dispatcher.getLiterals());
        for (Class<?> message : List.of(SyncGlobalQuestStatePacket.class, RequestOpenGlobalQuestMenuPacket.class,
                OpenGlobalQuestScreenPacket.class, SubmitGlobalQuestContributionPacket.class)) {
            // The message's simple name is the failure text, so a failure names the unregistered
            // message.
            assertTrue(NetworkHandler.CHANNEL.isRegistered(message), message.getSimpleName());
        }
        // assertSame requires the registry entry under atenaglobalquests:global_quest_menu to be
        // the very instance the mod holds, not merely an equal one.
        assertSame(ModMenus.GLOBAL_QUEST_MENU.get(),
                ForgeRegistries.MENU_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("atenaglobalquests", "global_quest_menu")));
    }
}
