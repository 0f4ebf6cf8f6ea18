/*
 * Opens the quest UI by passing a new GlobalQuestScreen to the Minecraft client instance.
 */
package com.elnevia.globalquests.client;

import net.minecraft.client.Minecraft;

public final class ClientScreenOpener {
    private ClientScreenOpener() {
    }

    public static void openGlobalQuestScreen() {
        Minecraft.m_91087_().m_91152_(new GlobalQuestScreen());
    }
}
