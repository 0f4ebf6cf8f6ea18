// Stand-in for Forge 47 (not served here): who a server message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * Only PLAYER exists, unlike Forge's several targets; a target holds its player.
 */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget((ServerPlayer) target.get());
    }

    public static final class PacketTarget {
        private final ServerPlayer player;

        private PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer player() {
            return this.player;
        }
    }
}
