// Stand-in for Minecraft's DustParticleOptions; not the real class.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {}
