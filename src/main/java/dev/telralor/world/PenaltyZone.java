/*
 * Runs the penalty quest using PlayerData's penalty flag, penaltyTicks countdown and saved return
 * point. begin saves where the player is, sets the flag and countdown, and teleports them to a
 * slot in the penalty dimension. tickPlayer counts down, shows the time left and sends centipedes
 * after the player. When the countdown ends it clears the flag, removes nearby mobs and sends the
 * player home; leaving the zone early only clears the flag. The join handler sends home anyone
 * found in the zone without an active penalty.
 */
package dev.telralor.world;

import dev.telralor.SLConfig;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.MobKind;
import dev.telralor.net.Payloads;
import dev.telralor.system.Notify;
import dev.telralor.system.SystemEngine;
import dev.telralor.system.Title;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Punishment for failed daily quests: the Penalty Quest zone. */
public final class PenaltyZone {

    private PenaltyZone() {}

    public static void init() {
        ServerPlayerEvents.JOIN.register((ServerPlayer player) -> {
            PlayerData data = PlayerDataManager.get(player);
            // in the zone without an active penalty: send them home
            if (player.level().dimension() == WorldUtil.PENALTY && !data.penalty) {
                WorldUtil.sendBack(player, data);
            }
        });
    }

    /** Sends the player into the Penalty Zone to survive until their penalty expires. */
    public static void begin(ServerPlayer player, PlayerData data) {
        ServerLevel zone = player.level().getServer().getLevel(WorldUtil.PENALTY);
        // The penalty flag is not set on this path, so no countdown starts.
        if (zone == null || player.level().dimension() == WorldUtil.DUNGEON) {
            // cannot move them now (no zone, or inside a dungeon): just re-announce the daily quest
            SystemEngine.announceDailyQuest(player);
            return;
        }
        // This must run before the teleport so that the return point is the player's spot outside
        // the zone.
        WorldUtil.rememberReturn(player, data);
        data.penalty = true;
        data.penaltyTicks = SLConfig.get().penaltyZoneSeconds * 20;

        // floorMod keeps the slot in 0 to 63 even for negative hashes. Slots sit 400 blocks apart
        // on x at y 9, and two UUIDs can share a slot.
        int slot = Math.floorMod(player.getUUID().hashCode(), 64);
        Vec3 pos = new Vec3(slot * 400 + 0.5, 9, 0.5);
        WorldUtil.teleport(player, zone, pos);
        Notify.send(player, Payloads.Notify.ALERT, "PENALTY QUEST: SURVIVAL",
                "You failed the Daily Quest. You have been moved to the Penalty Zone. "
                + "Survive for " + SLConfig.get().penaltyZoneSeconds + " seconds.");
        Notify.fx(player, Payloads.Fx.PENALTY);
        PlayerDataManager.sync(player);
    }

    public static void tickPlayer(ServerPlayer player, PlayerData data) {
        // Leaving the zone before the timer ends counts as failure: the flag is cleared, no title
        // is given and sendBack is not called.
        if (player.level().dimension() != WorldUtil.PENALTY) {
            // they left the zone somehow; they failed regardless
            data.penalty = false;
            Notify.send(player, Payloads.Notify.WARNING, "PENALTY QUEST FAILED",
                    "You could not survive the Penalty Zone.");
            SystemEngine.announceDailyQuest(player);
            PlayerDataManager.sync(player);
            return;
        }

        ServerLevel level = player.level();
        // Decrements before the checks. A 60-second penalty starts at 1200, so the first tick
        // leaves 1199, and the overlay first appears at 1180 showing 59s.
        data.penaltyTicks--;
        if (data.penaltyTicks % 20 == 0) {
            player.sendOverlayMessage(Component.literal(
                    "Penalty Quest: survive " + (data.penaltyTicks / 20) + "s")
                    .withStyle(ChatFormatting.RED,
                            ChatFormatting.BOLD));
        }
        // a steady stream of runners to keep them moving
        if (data.penaltyTicks % (20 * 7) == 0 && data.penaltyTicks > 60) {
            int alive = level.getEntitiesOfClass(DungeonMob.class, player.getBoundingBox().inflate(48)).size();
            if (alive < 6) {
                for (int i = 0; i < 2; i++) {
                    double ang = player.getRandom().nextDouble() * Math.PI * 2;
                    Vec3 p = player.position().add(Math.cos(ang) * 14, 0, Math.sin(ang) * 14);
                    // Rank is level / 15 capped at 3, so level 40 gives rank 2. Outside the
                    // dungeon dimension, spawnMob moves the y of 9 to the column's surface.
                    DungeonMob m = GateManager.spawnMob(level, MobKind.CENTIPEDE,
                            Math.min(3, data.level / 15), new Vec3(p.x, 9, p.z));
                    if (m != null) m.setTarget(player);
                }
            }
        }

        if (data.penaltyTicks <= 0) {
            data.penalty = false;
            // sweep the zone
            for (DungeonMob m : level.getEntitiesOfClass(DungeonMob.class,
                    player.getBoundingBox().inflate(64))) {
                m.discard();
            }
            WorldUtil.sendBack(player, data);
            Notify.send(player, Payloads.Notify.QUEST, "PENALTY QUEST COMPLETE",
                    "You survived. Do not neglect your Daily Quest again.");
            SystemEngine.unlockTitle(player, Title.OVERCAME_ADVERSITY);
            SystemEngine.announceDailyQuest(player);
            PlayerDataManager.sync(player);
        }
    }
}
