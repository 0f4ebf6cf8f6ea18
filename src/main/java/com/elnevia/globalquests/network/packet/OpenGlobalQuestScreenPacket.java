/*
 * A packet with no payload that tells the receiving side to open the global quest screen. Handling
 * is queued onto the main thread, and it acts only when the game runs as a client.
 */
package com.elnevia.globalquests.network.packet;

import com.elnevia.globalquests.ElneviaGlobalQuests;

import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

public final class OpenGlobalQuestScreenPacket {
	/**
	 * Nothing is written because the packet's arrival is the whole message. Decode likewise reads
	 * nothing.
	 */
	public static void encode(OpenGlobalQuestScreenPacket packet, FriendlyByteBuf buffer) {
	}

	public static OpenGlobalQuestScreenPacket decode(FriendlyByteBuf buffer) {
		return new OpenGlobalQuestScreenPacket();
	}

	public static void handle(OpenGlobalQuestScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The dist check stops a dedicated server that receives this packet from attempting the
		// client-only lookup.
		context.enqueueWork(() -> { if (FMLEnvironment.dist == Dist.CLIENT) { openClientScreen(); } });
		context.setPacketHandled(true);
	}

	private static void openClientScreen() {
		// Looked up reflectively so the client-only class is not referenced directly here
		try {
			Class.forName("com.elnevia.globalquests.client.ClientScreenOpener").getMethod("openGlobalQuestScreen").invoke(null);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
			// Failures of the lookup, or exceptions thrown inside the target method (wrapped as
			// InvocationTargetException), are logged rather than rethrown.
			ElneviaGlobalQuests.LOGGER.error("Failed to open the global quest screen on the client.", exception);
		}
	}
}
