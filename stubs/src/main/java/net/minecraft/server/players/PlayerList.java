// Stand-in for Minecraft 1.20.1 (not served here): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return this.players;
    }

    public List<ServerPlayer> getPlayers() {
        return m_11314_();
    }

    public void m_240416_(Component message, boolean overlay) {
        List.copyOf(this.players).forEach(player -> player.m_5661_(message, overlay));
    }
}
