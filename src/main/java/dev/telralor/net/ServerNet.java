/*
 * Receives Action requests from clients and applies them to the sending player's data and to the
 * skill, shadow-army and system code. The receiver captures the player and queues handle as a task
 * on the server, where player data and world state are changed. ACCEPT and DECLINE are checked
 * before the awakened flag, so they work for players who are not yet awakened. Every other action
 * is ignored until the player's data is marked awakened. Changes to stats, title or aggression are
 * followed by a sync so the client sees the new state.
 */
package dev.telralor.net;

import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.shadow.ShadowArmy;
import dev.telralor.system.Notify;
import dev.telralor.system.Skill;
import dev.telralor.system.Skills;
import dev.telralor.system.Stat;
import dev.telralor.system.SystemEngine;
import dev.telralor.system.Title;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/** Server-side handling of client action requests. */
public final class ServerNet {
    private ServerNet() {}

    public static void init() {
        ServerPlayNetworking.registerGlobalReceiver(Payloads.Action.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            // The arguments are taken from the payload here and handed to a task run through the
            // server's execute.
            ctx.server().execute(() -> handle(player, payload.action(), payload.arg()));
        });
    }

    private static void handle(ServerPlayer player, int action, int arg) {
        // The data is fetched before the ACCEPT and DECLINE branches even though neither one reads
        // it.
        PlayerData d = PlayerDataManager.get(player);

        if (action == Payloads.Action.ACCEPT) {
            SystemEngine.awaken(player);
            return;
        }
        if (action == Payloads.Action.DECLINE) {
            // Declining changes no data: it only shows the warning popup and replays the
            // awaken-prompt effect, so the player can still accept later.
            Notify.send(player, Payloads.Notify.WARNING, "WARNING",
                    "If you choose to decline, your heart will stop in 0.02 seconds.");
            Notify.fx(player, Payloads.Fx.AWAKEN_PROMPT);
            return;
        }
        // All actions below require an awakened player; for anyone else the request is dropped
        // silently.
        if (!d.awakened) return;

        switch (action) {
            case Payloads.Action.ADD_STAT -> {
                // The last two digits of arg pick the stat, and 100 or more asks for a bulk add.
                // arg 103 means stat 3 with up to 5 points; arg 3 means stat 3 with 1 point. A
                // negative arg gives a negative remainder, which the range check rejects.
                int stat = arg % 100;
                if (stat >= 0 && stat < Stat.values().length && d.statPoints > 0) {
                    // The amount is capped at the points the player has, so a bulk request with 2
                    // points left spends 2.
                    int amount = Math.min(d.statPoints, arg >= 100 ? 5 : 1);
                    d.statPoints -= amount;
                    d.stats[stat] += amount;
                    // Stats are applied to the player before the sync, so the client receives the
                    // values after the change.
                    SystemEngine.applyStats(player, d);
                    PlayerDataManager.sync(player);
                }
            }
            case Payloads.Action.SKILL -> {
                // An unknown skill id gives null and is ignored.
                Skill s = Skill.byId(arg);
                if (s != null) Skills.use(player, s);
            }
            case Payloads.Action.ARMY_TOGGLE -> ShadowArmy.toggleArmy(player);
            // No range check is done here; arg reaches ShadowArmy as sent.
            case Payloads.Action.SUMMON_ONE -> ShadowArmy.summonIndex(player, arg);
            case Payloads.Action.RECALL_ONE -> ShadowArmy.recallIndex(player, arg);
            case Payloads.Action.SET_TITLE -> {
                // An unknown title id clears the active title. A known id is set only if the
                // player owns that title; otherwise the current title stays. Stats are reapplied
                // and synced in every case.
                Title t = Title.byId(arg);
                if (t == null) d.activeTitle = -1;
                else if (d.hasTitle(t)) d.activeTitle = arg;
                SystemEngine.applyStats(player, d);
                PlayerDataManager.sync(player);
            }
            case Payloads.Action.TOGGLE_AGGRO -> {
                d.aggressive = !d.aggressive;
                // The popup text describes the new mode, not the old one.
                Notify.send(player, Payloads.Notify.SHADOW, "SHADOW ARMY",
                        d.aggressive ? "Shadows will hunt every hostile nearby." : "Shadows will only defend you.");
                PlayerDataManager.sync(player);
            }
            case Payloads.Action.MASS_ARISE -> ShadowArmy.extract(player, true);
            case Payloads.Action.RELEASE_SHADOW -> ShadowArmy.releaseIndex(player, arg);
            // Unknown action codes are dropped without a reply.
            default -> { }
        }
    }
}
