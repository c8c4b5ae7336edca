// Stand-in for Minecraft's CameraRenderState; not the real class.
package net.minecraft.client.renderer.state.level;

/** The camera for one frame; no renderer here reads anything from it. */
public class CameraRenderState {
}
