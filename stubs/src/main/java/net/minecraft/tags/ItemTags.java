// Stand-in for Minecraft 1.20.1 (not served here): the vanilla item tag the mod names.
package net.minecraft.tags;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * The members are fixed here, while in Minecraft data packs set the tag's items and can add to
     * them.
     */
    public static final TagKey<Item> FISHES = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "fishes"),
            Stream.of("cod", "cooked_cod", "salmon", "cooked_salmon", "pufferfish", "tropical_fish")
                    .map(path -> ResourceLocation.fromNamespaceAndPath("minecraft", path))
                    .collect(Collectors.toUnmodifiableSet()));

    private ItemTags() {
    }
}
