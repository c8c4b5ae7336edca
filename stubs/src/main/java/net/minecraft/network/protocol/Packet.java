// Stand-in for Minecraft's Packet; not the real class. Marks what a connection can send.
package net.minecraft.network.protocol;

public interface Packet<T> {}
