// Stand-in for Minecraft 1.20.1 (not served here): marks a registry's type in a ResourceKey.
package net.minecraft.core;

public interface Registry<T> {
}
