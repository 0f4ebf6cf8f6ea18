// Stand-in for Minecraft 1.20.1 (not served here): a hostile mob (zombie, skeleton, creeper, spider ...).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Monster extends net.minecraft.world.entity.LivingEntity implements Enemy {
    public Monster(EntityType<?> type, Level level) {
        super(type, level);
    }
}
