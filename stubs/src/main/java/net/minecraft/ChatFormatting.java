// Stand-in for Minecraft 1.20.1 (not served here): chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    YELLOW(0xFFFF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    GREEN(0x55FF55),
    BOLD(null),
    RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return this.color;
    }
}
