// Stand-in for Minecraft's LivingEntityRenderState; not the real class.
package net.minecraft.client.renderer.entity.state;

/** Adds the walk cycle and the head's look, in degrees relative to the body. */
public class LivingEntityRenderState extends EntityRenderState {
    public float walkAnimationPos, walkAnimationSpeed;
    public float yRot, xRot;
}
