// Stand-in for Minecraft 1.20.1 (not served here): a tag holding one int.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {

    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public String m_7916_() {
        return String.valueOf(value);
    }
}
