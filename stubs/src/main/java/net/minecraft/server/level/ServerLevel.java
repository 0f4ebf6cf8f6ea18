// Stand-in for Minecraft 1.20.1 (not served here): a dimension on the server, with its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public DimensionDataStorage m_8895_() {
        return this.dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return m_8895_();
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    /**
     * Heard by the players near the position, the given player excepted; the host reports it.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Ignores the excepted player, source, volume and pitch; Minecraft sends the sound to
        // nearby players.
        MinecraftServer.report("sound " + sound.getLocation() + " at " + pos.x() + " " + pos.y() + " " + pos.z() + " in " + m_46472_().m_135782_());
    }
}
