// Stand-in for Minecraft 1.20.1 (not served here): an entity type, its registry id and its factory.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final Holder.Reference<EntityType<?>> holder;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(ResourceLocation id, BiFunction<EntityType<T>, Level, T> factory) {
        this.holder = new Holder.Reference<>(ResourceKey.m_135785_(Registries.ENTITY_TYPE, id), this);
        this.factory = factory;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return this.holder;
    }

    public T create(Level level) {
        return this.factory.apply(this, level);
    }
}
