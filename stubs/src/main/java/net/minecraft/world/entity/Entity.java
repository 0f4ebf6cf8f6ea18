// Stand-in for Minecraft 1.20.1 (not served here): an entity's type, id, level and position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    /**
     * Starts at 0.5, 64, 0.5 here, while a Minecraft entity starts at the origin.
     */
    private Vec3 position = new Vec3(0.5D, 64.0D, 0.5D);
    private boolean passenger;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    public Vec3 m_20182_() {
        return this.position;
    }

    public Level m_9236_() {
        return this.level;
    }

    public boolean m_20159_() {
        return this.passenger;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(this.position.x), (int) Math.floor(this.position.y), (int) Math.floor(this.position.z));
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public MinecraftServer getServer() {
        return this.level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public void setPassenger(boolean passenger) {
        this.passenger = passenger;
    }
}
