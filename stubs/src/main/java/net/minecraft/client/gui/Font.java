// Stand-in for Minecraft 1.20.1 (not served here): text widths at 6 px a character, as most of the
// game's glyphs, so layouts don't depend on this machine's fonts.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    /**
     * Every character is 6 px wide here; the game measures each glyph.
     */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / CHAR_WIDTH));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
