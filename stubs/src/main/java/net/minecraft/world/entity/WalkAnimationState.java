// Stand-in for Minecraft's WalkAnimationState; not the real class. How far and fast a body walked, for
// the renderers' leg swing.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float position, speed, speedOld;

    /** One tick that moved the entity this far horizontally. */
    public void update(float moved) {
        speedOld = speed;
        speed += (Math.min(1f, moved * 4f) - speed) * 0.4f;
        position += speed;
    }

    public float position(float partialTicks) { return position - speed * (1f - partialTicks); }

    public float speed(float partialTicks) { return speedOld + (speed - speedOld) * partialTicks; }
}
