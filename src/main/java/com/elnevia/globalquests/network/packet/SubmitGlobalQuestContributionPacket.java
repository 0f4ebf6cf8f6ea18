/*
 * Carries one quest id from a client to the server. There the sending player's contribution is
 * applied, and the player's refreshed quest state is sent back.
 */
package com.elnevia.globalquests.network.packet;

import com.elnevia.globalquests.quest.GlobalQuestService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SubmitGlobalQuestContributionPacket(String questId) {
	public static void encode(SubmitGlobalQuestContributionPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130070_(packet.questId);
	}

	public static SubmitGlobalQuestContributionPacket decode(FriendlyByteBuf buffer) {
		return new SubmitGlobalQuestContributionPacket(buffer.m_130277_());
	}

	public static void handle(SubmitGlobalQuestContributionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			// The sender is null when the packet did not come from a player connection, and then
			// nothing happens. The contribution runs before the sync so the state sent back
			// already includes it.
			if (context.getSender() != null) {
				GlobalQuestService.contributeToQuest(context.getSender(), packet.questId);
				GlobalQuestService.syncPlayer(context.getSender());
			}
		});
		context.setPacketHandled(true);
	}
}
