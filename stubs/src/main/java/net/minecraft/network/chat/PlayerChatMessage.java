// Stand-in for Minecraft's PlayerChatMessage; not the real class.
package net.minecraft.network.chat;

/** A chat line as the player typed it. */
public record PlayerChatMessage(String signedContent) {}
