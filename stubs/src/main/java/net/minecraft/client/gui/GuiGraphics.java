// Stand-in for Minecraft 1.20.1 (not served here): draws with Java2D into an image, through the
// current pose, so a screen can be saved as a PNG. Items have no art here: a blank placeholder.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a grey 16-pixel square for any non-empty stack, where the game renders the item's model or
 * icon. An empty stack draws nothing in both.
 */
public class GuiGraphics {
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new HashMap<>();

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    /**
     * Host-side: each text drawn, with where on the screen it was first drawn.
     */
    public final Map<String, Point> drawnText = new LinkedHashMap<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = this.image.createGraphics();
        this.graphics.setFont(TEXT);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage image() {
        return this.image;
    }

    public PoseStack m_280168_() {
        return this.pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        posed().setColor(new Color(argb, true));
        this.graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {
        posed().setPaint(new GradientPaint(0, y1, new Color(argbTop, true), 0, y2, new Color(argbBottom, true)));
        this.graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
        this.graphics.setPaint(null);
    }

    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (shadow) {
            text(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000);
        }
        text(text, x, y, argb);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, argb, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int argb) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, argb, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
        m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFFC6C6C6);
    }

    /**
     * Draws the region (u, v, w, h) of a texture of texW x texH from assets/<ns>/<path> on the class
     * path; a texture that isn't there is drawn as the game's missing-texture checkers and logged.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Optional<BufferedImage> loaded = TEXTURES.computeIfAbsent(texture, GuiGraphics::load);
        if (loaded.isEmpty()) {
            m_280509_(x, y, x + width, y + height, 0xFF000000);
            m_280509_(x, y, x + width / 2, y + height / 2, 0xFFF800F8);
            m_280509_(x + width / 2, y + height / 2, x + width, y + height, 0xFFF800F8);
            return;
        }
        BufferedImage source = loaded.get();
        double scaleX = source.getWidth() / (double) textureWidth;
        double scaleY = source.getHeight() / (double) textureHeight;
        posed().drawImage(source, x, y, x + width, y + height, (int) (u * scaleX), (int) (v * scaleY),
                (int) ((u + width) * scaleX), (int) ((v + height) * scaleY), null);
    }

    /**
     * Replaces any clip set before, while the game intersects the new region with the enclosing
     * one on a scissor stack. m_280618_ here clears every clip at once instead of restoring the
     * outer one.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        this.graphics.setTransform(new AffineTransform());
        this.graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280618_() {
        this.graphics.setClip(null);
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(line -> font.m_92895_(line.getString())).max().orElse(0);
        int height = lines.size() * (Font.LINE_HEIGHT + 1);
        int x = Math.min(mouseX + 12, this.image.getWidth() - width - 4);
        int y = Math.max(4, mouseY - 12);
        m_280509_(x - 3, y - 3, x + width + 3, y + height + 2, 0xF0100010);
        m_280509_(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        m_280509_(x - 3, y + height + 1, x + width + 3, y + height + 2, 0x505000FF);
        for (Component line : lines) {
            // Only the line's own last colour is used, so any colour on its siblings is ignored,
            // unlike the game, which draws each styled part in its own colour.
            Integer color = line instanceof MutableComponent mutable ? mutable.getColor() : null;
            m_280056_(font, line.getString(), x, y, 0xFF000000 | (color == null ? 0xFFFFFF : color), true);
            y += Font.LINE_HEIGHT + 1;
        }
    }

    private void text(String text, int x, int y, int argb) {
        Point2D at = this.pose.last().transform(new Point2D.Double(x + 1, y + 4), null);
        this.drawnText.putIfAbsent(text, new Point((int) Math.round(at.getX()), (int) Math.round(at.getY())));
        posed().setColor(new Color(argb, true));
        this.graphics.drawString(text, x, y + 8);
    }

    private Graphics2D posed() {
        this.graphics.setTransform(this.pose.last());
        return this.graphics;
    }

    private static Optional<BufferedImage> load(ResourceLocation texture) {
        String path = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        try (InputStream stream = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            if (stream != null) {
                return Optional.ofNullable(ImageIO.read(stream));
            }
        } catch (IOException exception) {
            LogUtils.getLogger().warn("Could not read texture {}", path, exception);
            return Optional.empty();
        }
        LogUtils.getLogger().warn("Missing texture {}", path);
        return Optional.empty();
    }
}
