/*
 * Holds the keys of the dungeon and penalty dimensions and moves players between levels.
 * rememberReturn stores the player's dimension id and coordinates in PlayerData. sendBack reads
 * that point back, or falls back to the overworld spawn surface when it is missing, cannot be
 * resolved, or points into either custom dimension. teleport keeps the player's facing and sets
 * their velocity to zero.
 */
package dev.telralor.world;

import dev.telralor.TelraLor;
import dev.telralor.data.PlayerData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Dimension keys and teleport helpers, including the return point for players sent home. */
public final class WorldUtil {

    public static final ResourceKey<Level> DUNGEON =
            ResourceKey.create(Registries.DIMENSION, TelraLor.id("dungeon"));
    public static final ResourceKey<Level> PENALTY =
            ResourceKey.create(Registries.DIMENSION, TelraLor.id("penalty_zone"));

    private WorldUtil() {}

    public static void rememberReturn(ServerPlayer player, PlayerData data) {
        // The dimension is stored as its identifier string; sendBack parses it back into a level
        // key.
        data.retDim = player.level().dimension().identifier().toString();
        data.retX = player.getX();
        data.retY = player.getY();
        data.retZ = player.getZ();
    }

    public static void teleport(ServerPlayer player, ServerLevel level, Vec3 pos) {
        // Passes zero velocity and the current yaw and pitch, with no follow-up action after the
        // transition.
        player.teleport(new TeleportTransition(level, pos, Vec3.ZERO,
                player.getYRot(), player.getXRot(), TeleportTransition.DO_NOTHING));
    }

    public static void sendBack(ServerPlayer player, PlayerData data) {
        ServerLevel target = null;
        // An empty string means no return point was recorded, so the code goes straight to the
        // spawn fallback.
        if (!data.retDim.isEmpty()) {
            Identifier id = Identifier.tryParse(data.retDim);
            if (id != null) {
                target = player.level().getServer().getLevel(
                        ResourceKey.create(Registries.DIMENSION, id));
            }
        }
        // Falls back when the id will not parse, names no loaded level, or points into the dungeon
        // or penalty dimension, so sendBack never returns a player into either.
        if (target == null || target.dimension() == DUNGEON || target.dimension() == PENALTY) {
            ServerLevel overworld = player.level().getServer().overworld();
            BlockPos spawn = overworld.getRespawnData().pos();
            teleport(player, overworld, Vec3.atBottomCenterOf(
                    overworld.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, spawn)));
            return;
        }
        teleport(player, target, new Vec3(data.retX, data.retY, data.retZ));
    }
}
