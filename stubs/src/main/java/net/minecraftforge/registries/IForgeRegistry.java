// Stand-in for Forge 47 (not served here): a registry of values by id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /**
     * Null for an unknown id.
     */
    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);
}
