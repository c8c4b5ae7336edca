package dev.telralor.data;

import dev.telralor.TelraLor;
import dev.telralor.net.Payloads;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerDataManager {
    /**
     * Saved with the player, built on demand, and carried over to the new player entity on death.
     */
    public static final AttachmentType<PlayerData> DATA = AttachmentRegistry.create(
        TelraLor.id("player_data"),
        b -> b.persistent(PlayerData.CODEC).initializer(PlayerData::new).copyOnDeath());

    /**
     * Concurrent set, so sync() can be called from any thread. A player marked several times in
     * one tick gets a single packet.
     */
    private static final Set<UUID> DIRTY = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private PlayerDataManager() {
    }

    public static void init() {
        // Coalesce sync packets: we mark players dirty, send once per tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (DIRTY.isEmpty()) {
                return;
            }
            // Iterates a snapshot. Each mark is taken off before its packet is built, so a mark
            // made meanwhile stays for the next tick. Players who went offline get nothing.
            for (UUID id : DIRTY.toArray(new UUID[0])) {
                DIRTY.remove(id);
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) {
                    sendNow(p);
                }
            }
        });

        // Join and respawn send at once instead of waiting for the end of the tick.
        ServerPlayerEvents.JOIN.register(PlayerDataManager::sendNow);
        ServerPlayerEvents.AFTER_RESPAWN.register((oldP, newP, alive) -> sendNow(newP));
    }

    public static PlayerData get(ServerPlayer player) {
        PlayerData d = player.getAttached(DATA);
        // A player without the attachment gets a fresh default record stored on them, so callers
        // never receive null.
        if (d == null) {
            d = new PlayerData();
            player.setAttached(DATA, d);
        }
        return d;
    }

    /** Mark a player's data as changed; the snapshot goes out at end of tick. */
    public static void sync(ServerPlayer player) {
        DIRTY.add(player.getUUID());
    }

    private static void sendNow(ServerPlayer player) {
        // Clients that cannot receive the sync payload are skipped.
        if (ServerPlayNetworking.canSend(player, Payloads.SyncData.TYPE)) {
            ServerPlayNetworking.send(player, new Payloads.SyncData(get(player).saveForSync()));
        }
    }
}
