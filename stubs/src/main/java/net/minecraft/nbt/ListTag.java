// Stand-in for Minecraft 1.20.1 (not served here): a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed tag types; the game throws.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    /**
     * Host-side: the id of the elements' type, 0 for an empty list.
     */
    public byte getElementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    @Override
    public String m_7916_() {
        return toString();
    }
}
