// Stand-in for Minecraft's EntityRenderState; not the real class.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

/** What a renderer reads of an entity for one frame, copied out so drawing never touches the level. */
public class EntityRenderState {
    public float ageInTicks;
    public boolean isInvisible;
    /** 0 when the entity has no glowing outline. */
    public int outlineColor;
    /** Packed block and sky light; the host's world is fully lit. */
    public int lightCoords = 0xF000F0;
    /** The name shown above the entity, or null. */
    public Component nameTag;
}
