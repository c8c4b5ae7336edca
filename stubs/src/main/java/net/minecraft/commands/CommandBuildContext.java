// Stand-in for Minecraft's CommandBuildContext; not the real class.
package net.minecraft.commands;

/** Handed to command registration; the mod's commands read nothing from it. */
public final class CommandBuildContext {
}
