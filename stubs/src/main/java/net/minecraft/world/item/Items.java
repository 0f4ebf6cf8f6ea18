// Stand-in for Minecraft 1.20.1 (not served here): the vanilla items the mod names, and a few common
// ones for the host to hand out.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    private static final List<Item> ALL = new ArrayList<>();

    /**
     * Only the items named in this file exist here, each built straight from its minecraft
     * location without the game's registry; Minecraft defines every vanilla item.
     */
    public static final Item f_41852_ = item("air");
    public static final Item f_42516_ = item("paper");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42615_ = item("written_book");
    public static final Item f_42540_ = item("lime_dye");
    public static final Item f_42497_ = item("red_dye");
    public static final Item f_42412_ = item("arrow");
    public static final Item f_42522_ = item("compass");
    public static final Item f_42127_ = item("barrier");
    public static final Item f_42524_ = item("clock");
    public static final Item f_42686_ = item("nether_star");

    static {
        for (String path : List.of("beacon", "coal", "copper_ingot", "diamond", "diamond_sword", "end_stone", "ender_eye",
                "ender_pearl", "experience_bottle", "fishing_rod", "gold_ingot", "iron_ingot", "iron_pickaxe", "lapis_lazuli",
                "leather_boots", "magma_cream", "netherite_boots", "netherite_ingot", "netherite_pickaxe", "netherite_scrap",
                "obsidian", "redstone", "redstone_block", "stone_bricks", "cod", "cooked_cod", "salmon", "cooked_salmon",
                "pufferfish", "tropical_fish", "dirt", "stone", "cobblestone", "oak_log", "oak_planks", "bread", "torch",
                "crafting_table", "string", "rotten_flesh", "bone")) {
            item(path);
        }
    }

    private Items() {
    }

    public static List<Item> all() {
        return List.copyOf(ALL);
    }

    private static Item item(String path) {
        Item item = new Item(ResourceLocation.fromNamespaceAndPath("minecraft", path));
        ALL.add(item);
        return item;
    }
}
