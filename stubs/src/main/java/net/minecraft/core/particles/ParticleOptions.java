// Stand-in for Minecraft's ParticleOptions; not the real class.
package net.minecraft.core.particles;

/** A particle to show; the stand-in draws none. */
public interface ParticleOptions {}
