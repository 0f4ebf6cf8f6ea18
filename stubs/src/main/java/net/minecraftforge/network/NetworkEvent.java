// Stand-in for Forge 47 (not served here): what a message handler is given.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /**
         * The host has one main thread: the work runs there, now.
         */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /**
         * Every message is handled where it arrives; the flag changes nothing here.
         */
        public void setPacketHandled(boolean packetHandled) {
        }

        /**
         * The sending player on the server side; null on the client.
         */
        public ServerPlayer getSender() {
            return this.sender;
        }
    }
}
