// Stand-in for Minecraft 1.20.1 (not served here): sound categories.
package net.minecraft.sounds;

/**
 * Holds only two of Minecraft's sound categories.
 */
public enum SoundSource {
    MASTER,
    PLAYERS
}
