// Stand-in for Minecraft 1.20.1 (not served here): a tag holding one long.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {

    @Override
    public byte getId() {
        return 4;
    }

    @Override
    public String m_7916_() {
        // No L suffix here, unlike the game's SNBT.
        return String.valueOf(value);
    }
}
