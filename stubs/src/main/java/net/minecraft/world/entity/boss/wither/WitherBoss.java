// Stand-in for Minecraft 1.20.1 (not served here): the wither.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherBoss extends net.minecraft.world.entity.monster.Monster {
    public WitherBoss(EntityType<?> type, Level level) {
        super(type, level);
    }
}
