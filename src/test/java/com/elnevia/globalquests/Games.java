/*
 * Test helpers that boot a GameHost in a temporary game directory, drive it with text commands,
 * and read back what a player was told or what the open screen drew. quest, chapter and catalog
 * build catalog JSON by nesting: catalog(chapter(id, dimension, quest(...), ...)). When a catalog
 * is given, boot writes it to disk before the host is constructed.
 */
package com.elnevia.globalquests;

import host.GameHost;

import java.awt.Point;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Boots the mod through the example host, optionally on a quest catalog of the test's own.
 */
final class Games {
    private Games() {
    }

    static GameHost boot(Path gameDir, String catalogJson) throws IOException {
        if (catalogJson != null) {
            // This is the same config path that QuestCatalogTest reads and writes.
            Path file = gameDir.resolve("config/atenaglobalquests/quests.json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, catalogJson);
        }
        // Reporter output is silenced for every booted game; PersonalQuestTest swaps in its own
        // reporter when it needs to capture the lines.
        MinecraftServer.reporter = line -> { };
        return new GameHost(gameDir);
    }

    /**
     * Draws the open screen with the mouse at (mouseX, mouseY); the texts drawn and where.
     */
    static Map<String, Point> render(int mouseX, int mouseY) {
        // A fresh graphics object for each call, so drawnText holds only this frame's texts, keyed
        // by string, with the point where each was drawn.
        GuiGraphics graphics = new GuiGraphics(Minecraft.WIDTH, Minecraft.HEIGHT);
        Minecraft.m_91087_().screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics.drawnText;
    }

    static void click(GameHost game, Point at) {
        game.run("click " + at.x + " " + at.y);
    }

    static String lastChat(Player player) {
        List<String> chat = chat(player);
        // An empty string rather than an exception when the player has received nothing.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    static List<String> chat(Player player) {
        return player.received.stream().map(Component::getString).toList();
    }

    /**
     * The title repeats the id and the icon is always paper; requiredItemId is added only for a
     * non-null item. For example, quest("iron", "ITEM_DELIVERY", 10, "minecraft:iron_ingot")
     * yields an object ending in
     * "target":10,"iconItemId":"minecraft:paper","requiredItemId":"minecraft:iron_ingot"}.
     */
    static String quest(String id, String type, long target, String item) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + id + "\",\"type\":\"" + type + "\",\"target\":" + target
                + ",\"iconItemId\":\"minecraft:paper\"" + (item == null ? "" : ",\"requiredItemId\":\"" + item + "\"") + "}";
    }

    /**
     * The quests are already JSON strings, so they are joined with commas and inserted as they
     * are.
     */
    static String chapter(String id, String dimension, String... quests) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + id + "\",\"gatedDimension\":\"" + dimension
                + "\",\"emblemItemId\":\"minecraft:paper\",\"quests\":[" + String.join(",", quests) + "]}";
    }

    static String catalog(String... chapters) {
        return "{\"chapters\":[" + String.join(",", chapters) + "]}";
    }
}
