// Stand-in for Minecraft 1.20.1 (not served here): the enchantment the mod names.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44986_ = new Enchantment();

    private Enchantments() {
    }
}
