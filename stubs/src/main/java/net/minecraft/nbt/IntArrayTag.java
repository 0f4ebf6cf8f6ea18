// Stand-in for Minecraft 1.20.1 (not served here): a tag holding one int[].
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public String m_7916_() {
        // Arrays.toString text here, not SNBT.
        return java.util.Arrays.toString(value);
    }
}
