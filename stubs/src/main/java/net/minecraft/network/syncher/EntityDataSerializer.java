// Stand-in for Minecraft's EntityDataSerializer; not the real class. Client and server share one entity here, so it only types the value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
