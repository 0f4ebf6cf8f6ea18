// Stand-in for Minecraft 1.20.1 (not served here): what every hostile mob is.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
