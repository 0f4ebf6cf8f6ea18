// Stand-in for Minecraft 1.20.1 (not served here): a tag and the ids it holds.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<ResourceLocation> members) {
    public boolean contains(ResourceLocation id) {
        return this.members.contains(id);
    }
}
