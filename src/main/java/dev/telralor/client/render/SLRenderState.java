package dev.telralor.client.render;

import dev.telralor.entity.Appearance;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Data extracted from the entity so models can animate without touching the
 * level: attack swing, rise animation, and which visual variant the unit wears.
 */
public class SLRenderState extends LivingEntityRenderState {
    /**
     * Defaulting keeps appearance non-null before the renderer fills it in.
     */
    public Appearance appearance = Appearance.SHADOW_SOLDIER;
    /** 0..1 over the swing, taken from the entity's attack animation. */
    public float attackTime;
    /** Remaining summon rise, 0..1; 0 when not rising. */
    public float rise;
    public boolean aggressive;
}
