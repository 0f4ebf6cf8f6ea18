// Stand-in for Forge 47 (not served here): a registry kept in a map.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps values by id in insertion order; registering a taken id throws.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    @Override
    public V getValue(ResourceLocation id) {
        return this.entries.get(id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return this.entries.containsKey(id);
    }

    public void register(ResourceLocation id, V value) {
        if (this.entries.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
    }
}
