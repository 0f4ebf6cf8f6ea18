/*
 * Registers the quest menu type through a deferred register, which takes effect only once register
 * attaches it to the mod event bus. The client factory ignores the extra buffer data and builds
 * the menu without a server player, so that instance reads synced quest state.
 */
package com.elnevia.globalquests.menu;

import com.elnevia.globalquests.ElneviaGlobalQuests;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, ElneviaGlobalQuests.MOD_ID);

    public static final RegistryObject<MenuType<GlobalQuestMenu>> GLOBAL_QUEST_MENU =
            MENU_TYPES.register("global_quest_menu", () ->
                    IForgeMenuType.create((windowId, inventory, data) -> new GlobalQuestMenu(windowId, inventory))
            );

    private ModMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
