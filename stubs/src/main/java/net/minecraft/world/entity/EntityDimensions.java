// Stand-in for Minecraft's EntityDimensions; not the real class.
package net.minecraft.world.entity;

/** Box width and height, and the eye height (0.85 of the height unless given). */
public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85f); }

    // The stand-in has no entity scale, so fixed and scalable sizes are alike.
    public static EntityDimensions fixed(float width, float height) { return scalable(width, height); }

    public EntityDimensions withEyeHeight(float eyeHeight) { return new EntityDimensions(width, height, eyeHeight); }
}
