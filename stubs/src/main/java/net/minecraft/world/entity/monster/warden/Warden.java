// Stand-in for Minecraft 1.20.1 (not served here): the warden.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Warden extends net.minecraft.world.entity.monster.Monster {
    public Warden(EntityType<?> type, Level level) {
        super(type, level);
    }
}
