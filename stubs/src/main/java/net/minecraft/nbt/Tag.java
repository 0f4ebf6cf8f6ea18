// Stand-in for Minecraft 1.20.1 (not served here): a saved-data tag; saved with Java serialization.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte getId();

    String m_7916_();
}
