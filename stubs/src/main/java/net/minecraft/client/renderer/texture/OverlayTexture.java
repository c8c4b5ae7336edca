// Stand-in for Minecraft's OverlayTexture; not the real class.
package net.minecraft.client.renderer.texture;

/** The hurt/flash tint packed into a vertex; the host draws no pixels. */
public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {}
}
