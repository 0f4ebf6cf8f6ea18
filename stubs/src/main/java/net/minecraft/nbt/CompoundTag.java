// Stand-in for Minecraft 1.20.1 (not served here): named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public String m_7916_() {
        // Gives Java's map text, such as {a=1} for an int tag of 1 under the key a, not the game's
        // SNBT form {a:1}.
        return this.tags.toString();
    }

    public void m_128359_(String key, String value) {
        this.tags.put(key, new StringTag(value));
    }

    public String m_128461_(String key) {
        return this.tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public void m_128356_(String key, long value) {
        this.tags.put(key, new LongTag(value));
    }

    public long m_128454_(String key) {
        Tag tag = this.tags.get(key);
        return tag instanceof LongTag longTag ? longTag.value() : tag instanceof IntTag intTag ? intTag.value() : 0L;
    }

    public void m_128405_(String key, int value) {
        this.tags.put(key, new IntTag(value));
    }

    public Tag m_128365_(String key, Tag tag) {
        return this.tags.put(key, tag);
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        this.tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public UUID m_128342_(String key) {
        int[] parts = ((IntArrayTag) this.tags.get(key)).value();
        return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
    }

    /**
     * An empty list when the key is absent, holds no list, or holds one of another element type.
     */
    public ListTag m_128437_(String key, int type) {
        return this.tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }
}
