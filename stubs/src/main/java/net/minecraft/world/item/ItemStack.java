// Stand-in for Minecraft 1.20.1 (not served here): a count of one item, with its tag, name and
// enchantments.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private Component hoverName;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.f_41852_ : this.item;
    }

    public int m_41613_() {
        return isEmpty() ? 0 : this.count;
    }

    public int getCount() {
        return m_41613_();
    }

    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void m_41774_(int amount) {
        m_41764_(this.count - amount);
    }

    public boolean isEmpty() {
        return this == f_41583_ || this.item == Items.f_41852_ || this.count <= 0;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        // The copy shares this CompoundTag object, so an edit to either stack's tag shows in both;
        // Minecraft gives the copy its own copy of the tag.
        copy.tag = this.tag;
        copy.hoverName = this.hoverName;
        copy.enchantments.putAll(this.enchantments);
        return copy;
    }

    public boolean m_150930_(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem().builtInRegistryHolder().key().location());
    }

    public void m_41663_(Enchantment enchantment, int level) {
        // Enchantments are kept in this map and not in the tag from m_41784_, so that tag never
        // lists them, unlike Minecraft.
        this.enchantments.put(enchantment, level);
    }

    public CompoundTag m_41784_() {
        if (this.tag == null) {
            this.tag = new CompoundTag();
        }
        return this.tag;
    }

    public ItemStack m_41714_(Component name) {
        this.hoverName = name;
        return this;
    }

    /**
     * Host-side: the name set on the stack, else the item's own.
     */
    public Component getHoverName() {
        return this.hoverName != null ? this.hoverName : getItem().m_41466_();
    }

    public boolean isEnchanted() {
        return !this.enchantments.isEmpty();
    }

    @Override
    public String toString() {
        return getCount() + "x " + getItem();
    }
}
