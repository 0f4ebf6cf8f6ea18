package com.elnevia.globalquests.network.packet;

import com.elnevia.globalquests.menu.GlobalQuestMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Carries no payload; receiving it on the server is the whole request to open the quest menu for
 * the sender.
 */
public final class RequestOpenGlobalQuestMenuPacket {
	/**
	 * There is no payload, so nothing is written; decode reads nothing and just builds a new
	 * instance.
	 */
	public static void encode(RequestOpenGlobalQuestMenuPacket packet, FriendlyByteBuf buffer) {
	}

	public static RequestOpenGlobalQuestMenuPacket decode(FriendlyByteBuf buffer) {
		return new RequestOpenGlobalQuestMenuPacket();
	}

	/**
	 * Work with no sending player is dropped.
	 */
	public static void handle(RequestOpenGlobalQuestMenuPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Opening a menu touches game state, so it is queued onto the server thread and not run on
		// the network thread.
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			if (sender != null) {
				NetworkHooks.openScreen(sender, new SimpleMenuProvider((containerId, inventory, player) -> new GlobalQuestMenu(containerId, inventory, sender), Component.m_237115_("screen.atenaglobalquests.title")));
			}
		});
		// The packet is marked handled at once, even when the queued work later finds no sender.
		context.setPacketHandled(true);
	}
}
