/*
 * Sets up the mod's single network channel and gives each of the four packet types a numeric
 * discriminator plus its encode, decode and handle functions. Each side accepts the other only
 * when both report the exact same protocol string. Register must run in the same order on client
 * and server so that the discriminators line up.
 */
package com.elnevia.globalquests.network;

import com.elnevia.globalquests.ElneviaGlobalQuests;
import com.elnevia.globalquests.network.packet.OpenGlobalQuestScreenPacket;
import com.elnevia.globalquests.network.packet.RequestOpenGlobalQuestMenuPacket;
import com.elnevia.globalquests.network.packet.SubmitGlobalQuestContributionPacket;
import com.elnevia.globalquests.network.packet.SyncGlobalQuestStatePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
	/**
	 * A peer that reports any other string is refused by the equality checks below, so two
	 * mismatched wire layouts never get paired.
	 */
	private static final String PROTOCOL_VERSION = "5";
	public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(ResourceLocation.fromNamespaceAndPath(ElneviaGlobalQuests.MOD_ID, "main")).networkProtocolVersion(() -> PROTOCOL_VERSION).clientAcceptedVersions(PROTOCOL_VERSION::equals).serverAcceptedVersions(PROTOCOL_VERSION::equals).simpleChannel();
	/**
	 * This is the next discriminator to hand out. It starts at 0, so the four registrations get 0
	 * through 3 in source order. Reordering them changes the ids, and a second call to register
	 * would continue from 4.
	 */
	private static int index;

	private NetworkHandler() {
	}

	public static void register() {
		CHANNEL.registerMessage(index++, SyncGlobalQuestStatePacket.class, SyncGlobalQuestStatePacket::encode, SyncGlobalQuestStatePacket::decode, SyncGlobalQuestStatePacket::handle);
		CHANNEL.registerMessage(index++, RequestOpenGlobalQuestMenuPacket.class, RequestOpenGlobalQuestMenuPacket::encode, RequestOpenGlobalQuestMenuPacket::decode, RequestOpenGlobalQuestMenuPacket::handle);
		CHANNEL.registerMessage(index++, OpenGlobalQuestScreenPacket.class, OpenGlobalQuestScreenPacket::encode, OpenGlobalQuestScreenPacket::decode, OpenGlobalQuestScreenPacket::handle);
		CHANNEL.registerMessage(index++, SubmitGlobalQuestContributionPacket.class, SubmitGlobalQuestContributionPacket::encode, SubmitGlobalQuestContributionPacket::decode, SubmitGlobalQuestContributionPacket::handle);
	}
}
