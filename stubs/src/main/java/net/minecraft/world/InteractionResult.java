// Stand-in for Minecraft's InteractionResult; not the real class.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }
