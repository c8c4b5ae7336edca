// Stand-in for Minecraft's Pose; not the real class.
package net.minecraft.world.entity;

public enum Pose { STANDING }
