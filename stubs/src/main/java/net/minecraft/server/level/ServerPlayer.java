// Stand-in for Minecraft 1.20.1 (not served here): a player on the server.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public MinecraftServer f_8924_;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public ServerLevel m_9236_() {
        return (ServerLevel) super.m_9236_();
    }

    @Override
    public MinecraftServer getServer() {
        // Null until the field is set; Minecraft's player gets its server in the constructor.
        return this.f_8924_;
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        MinecraftServer.report("sound " + sound.getLocation() + " for " + getName());
    }

    /**
     * Back to the player's own inventory menu; the local player's client closes its screen.
     */
    public void m_6915_() {
        setContainerMenu(this.inventoryMenu);
        if (Minecraft.m_91087_().f_91074_ == this) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }
}
