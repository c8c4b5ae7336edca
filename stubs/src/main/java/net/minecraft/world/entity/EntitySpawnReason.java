// Stand-in for Minecraft's EntitySpawnReason; not the real class.
package net.minecraft.world.entity;

public enum EntitySpawnReason { COMMAND, EVENT, TRIGGERED, MOB_SUMMONED, SPAWN_ITEM_USE }
