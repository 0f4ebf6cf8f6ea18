// Stand-in for Forge 47 (not served here): registers a mod's values when RegisterEvent is posted.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Queues suppliers by id; on RegisterEvent, registers each supplied value in order and fills its
 * RegistryObject.
 */
public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<RegistryObject<? extends T>, ResourceLocation> ids = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>((ForgeRegistry<T>) registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(this.modId, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        this.entries.put(object, supplier);
        this.ids.put(object, id);
        return object;
    }

    public void register(IEventBus modEventBus) {
        modEventBus.addListener(this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        // Acts on any RegisterEvent, unlike Forge, which checks the event's registry.
        this.entries.forEach((object, supplier) -> {
            T value = supplier.get();
            this.registry.register(this.ids.get(object), value);
            ((RegistryObject<T>) object).set(value);
        });
    }
}
