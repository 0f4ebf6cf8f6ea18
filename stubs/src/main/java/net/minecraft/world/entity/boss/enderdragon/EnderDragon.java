// Stand-in for Minecraft 1.20.1 (not served here): the ender dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EnderDragon extends LivingEntity implements net.minecraft.world.entity.monster.Enemy {
    public EnderDragon(EntityType<?> type, Level level) {
        super(type, level);
    }
}
