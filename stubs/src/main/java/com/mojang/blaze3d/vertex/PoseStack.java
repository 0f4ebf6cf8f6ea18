// Stand-in for the game's pose stack: a stack of 2D affine transforms that GuiGraphics applies.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.push(new AffineTransform());
    }

    public void m_85836_() {
        this.poses.push(new AffineTransform(this.poses.peek()));
    }

    public void m_85849_() {
        this.poses.pop();
    }

    /**
     * Ignores z, unlike the game's PoseStack, which translates in three dimensions.
     */
    public void m_252880_(float x, float y, float z) {
        this.poses.peek().translate(x, y);
    }

    public void m_85841_(float x, float y, float z) {
        this.poses.peek().scale(x, y);
    }

    public AffineTransform last() {
        return this.poses.peek();
    }
}
