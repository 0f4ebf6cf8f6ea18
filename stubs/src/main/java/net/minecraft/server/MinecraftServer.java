// Stand-in for Minecraft 1.20.1 (not served here): the integrated server's world, players, ticks and
// commands; report() is where the host hears what a player would notice.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public static Consumer<String> reporter = System.out::println;

    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        getLevel(Level.OVERWORLD);
        getLevel(Level.f_46429_);
        getLevel(Level.f_46430_);
    }

    public static void report(String line) {
        reporter.accept(line);
    }

    public int m_129921_() {
        return this.tickCount;
    }

    public int getTickCount() {
        return m_129921_();
    }

    public PlayerList m_6846_() {
        return this.playerList;
    }

    public PlayerList getPlayerList() {
        return m_6846_();
    }

    public ServerLevel m_129783_() {
        return getLevel(Level.OVERWORLD);
    }

    public ServerLevel overworld() {
        return m_129783_();
    }

    /**
     * Host-side: the level of a dimension; the overworld keeps its data in <world>/data, any other
     * dimension in <world>/dimensions/<namespace>/<path>/data.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Creates a level for any unknown dimension; Minecraft returns null for a dimension it has
        // not loaded.
        return this.levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key, key.equals(Level.OVERWORLD)
                ? this.worldFolder.resolve("data")
                : this.worldFolder.resolve("dimensions").resolve(key.m_135782_().m_135827_()).resolve(key.m_135782_().m_135815_()).resolve("data")));
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return this.commands;
    }

    /**
     * Host-side: starts the next tick.
     */
    public void nextTick() {
        this.tickCount++;
    }

    public void saveAll() {
        this.levels.values().forEach(level -> level.m_8895_().save());
    }
}
