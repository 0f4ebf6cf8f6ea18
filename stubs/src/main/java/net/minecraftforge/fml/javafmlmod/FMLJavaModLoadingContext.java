// Stand-in for Forge 47 (not served here): the loading context handed to a mod's constructor.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus;

    /**
     * Host-side: the context of the mod about to be constructed.
     */
    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
        current = this;
    }

    public IEventBus getModEventBus() {
        return this.modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }
}
