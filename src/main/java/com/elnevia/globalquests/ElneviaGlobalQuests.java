/*
 * Hooks the mod into Forge and sends game events on to the quest services. The constructor adds
 * the common-setup listener and the menus on the mod bus, registers ServerEvents on the Forge bus,
 * and runs client setup only on the client side. Each handler in ServerEvents passes its event on
 * without doing any work itself. Some events reach both GlobalQuestService and
 * PersonalQuestService, and others reach only one. Where both get an event, the global service
 * always goes first.
 */
package com.elnevia.globalquests;

import com.elnevia.globalquests.client.ElneviaGlobalQuestsClient;
import com.elnevia.globalquests.command.GlobalQuestCommands;
import com.elnevia.globalquests.menu.ModMenus;
import com.elnevia.globalquests.network.NetworkHandler;
import com.elnevia.globalquests.quest.GlobalQuestService;
import com.elnevia.globalquests.quest.PersonalQuestService;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ElneviaGlobalQuests.MOD_ID)
public final class ElneviaGlobalQuests {
    public static final String MOD_ID = "atenaglobalquests";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ElneviaGlobalQuests(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        modEventBus.addListener(this::commonSetup);
        ModMenus.register(modEventBus);
        MinecraftForge.EVENT_BUS.register(ServerEvents.class);

        // The supplier returns a method reference, so ElneviaGlobalQuestsClient is only touched
        // when running on the client. This keeps the client-only class from loading on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ElneviaGlobalQuestsClient::register);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the network registration until after the parallel setup phase and
        // runs it on the main thread.
        event.enqueueWork(NetworkHandler::register);
    }

    /**
     * These are static handlers that only forward events, so any change in which service hears an
     * event is made here.
     */
    @Mod.EventBusSubscriber(modid = ElneviaGlobalQuests.MOD_ID)
    public static final class ServerEvents {
        private ServerEvents() {
        }

        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            GlobalQuestCommands.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Both services see every player tick, in both tick phases, because no phase is
            // filtered here.
            GlobalQuestService.onPlayerTick(event);
            PersonalQuestService.onPlayerTick(event);
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            GlobalQuestService.onServerTick(event);
            PersonalQuestService.onServerTick(event);
        }

        @SubscribeEvent
        public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
            // Login and dimension events are forwarded only to the global service. Logout is
            // forwarded to both services.
            GlobalQuestService.onPlayerLogin(event);
        }

        @SubscribeEvent
        public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            GlobalQuestService.onPlayerLogout(event);
            PersonalQuestService.onPlayerLogout(event);
        }

        @SubscribeEvent
        public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            GlobalQuestService.onPlayerChangedDimension(event);
        }

        @SubscribeEvent
        public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
            GlobalQuestService.onTravelToDimension(event);
        }

        @SubscribeEvent
        public static void onBlockBreak(BlockEvent.BreakEvent event) {
            // The global service gets every break event unfiltered. The personal service is only
            // called after the checks below.
            GlobalQuestService.onBlockBreak(event);
            // Personal counting needs a ServerPlayer whose f_8924_ field is non-null and for whom
            // both m_5833_ and m_7500_ return false. If any check fails, the break is not counted
            // for personal quests.
            if (event.getPlayer() instanceof ServerPlayer player
                    && player.f_8924_ != null
                    && !player.m_5833_()
                    && !player.m_7500_()) {
                PersonalQuestService.onBlockBreak(player);
            }
        }

        @SubscribeEvent
        public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
            GlobalQuestService.onBlockPlace(event);
        }

        @SubscribeEvent
        public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
            // Crafting, fishing and entity deaths are forwarded only to the personal service.
            PersonalQuestService.onItemCrafted(event);
        }

        @SubscribeEvent
        public static void onItemFished(ItemFishedEvent event) {
            PersonalQuestService.onItemFished(event);
        }

        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            // Every LivingDeathEvent is passed on here, not just deaths caused by players.
            PersonalQuestService.onEntityKill(event);
        }
    }
}
