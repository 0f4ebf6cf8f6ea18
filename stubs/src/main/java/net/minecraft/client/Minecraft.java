// Stand-in for Minecraft 1.20.1 (not served here): the client, its local player and open screen, in
// an 854x480 window at GUI scale 1.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static final Minecraft INSTANCE = new Minecraft();

    public Player f_91074_;
    public final Font font = new Font();
    public Screen screen;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * Null closes the open screen; a screen is sized to the window and initialised.
     */
    public void m_91152_(Screen screen) {
        Screen previous = this.screen;
        this.screen = screen;
        // No title or death screen replaces null here, unlike the game.
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
            MinecraftServer.report("screen opened: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        } else if (previous != null) {
            MinecraftServer.report("screen closed: " + previous.getClass().getSimpleName());
        }
    }
}
