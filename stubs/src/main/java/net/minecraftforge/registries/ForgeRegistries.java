// Stand-in for Forge 47 (not served here): the vanilla items and entity types the mod names (plus a
// few for the host), and the menu types mods register.
package net.minecraftforge.registries;

import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Fills three registries at class load: items from Items.all(), a few minecraft entity types, no
 * menu types.
 */
public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final ForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>();

    static {
        Items.all().forEach(item -> ITEMS.register(item.builtInRegistryHolder().key().location(), item));
        entity("ender_dragon", EnderDragon::new);
        entity("wither", WitherBoss::new);
        entity("elder_guardian", ElderGuardian::new);
        entity("warden", Warden::new);
        // Built as plain Monster, unlike the game, where each mob has its own class.
        for (String hostile : new String[] {"zombie", "skeleton", "creeper", "spider"}) {
            entity(hostile, Monster::new);
        }
        for (String passive : new String[] {"cow", "pig", "sheep", "chicken"}) {
            entity(passive, LivingEntity::new);
        }
    }

    private ForgeRegistries() {
    }

    private static <T extends Entity> void entity(String path, BiFunction<EntityType<T>, Level, T> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        ENTITY_TYPES.register(id, new EntityType<>(id, factory));
    }
}
