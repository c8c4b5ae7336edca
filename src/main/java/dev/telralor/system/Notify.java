package dev.telralor.system;

import dev.telralor.net.Payloads;
import dev.telralor.registry.ModSounds;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Delivers a notification to the player: a notify payload when their client
 * can receive it, plus the matching sound.
 *
 * playTo() plays a sound to a single player through a plain
 * ClientboundSoundPacket at the player's position.
 */
public final class Notify {
	private Notify() {}

	public static void send(ServerPlayer player, int kind, String title, String body) {
		// Clients that cannot receive the payload get only the sound below.
		if (ServerPlayNetworking.canSend(player, Payloads.Notify.TYPE)) {
			ServerPlayNetworking.send(player, new Payloads.Notify(kind, title, body));
		}
		// warnings and alerts warn, a level-up is silent, everything else uses the system sound
		SoundEvent sound = switch (kind) {
			case Payloads.Notify.LEVEL_UP -> null;
			case Payloads.Notify.WARNING, Payloads.Notify.ALERT -> ModSounds.WARNING;
			default -> ModSounds.SYSTEM;
		};
		if (sound != null) playTo(player, sound, 0.7F, 1.0F);
	}

	/** Sends an effect payload to the player if their client can receive it. */
	public static void fx(ServerPlayer player, int kind) {
		if (ServerPlayNetworking.canSend(player, Payloads.Fx.TYPE)) {
			ServerPlayNetworking.send(player, new Payloads.Fx(kind));
		}
	}

	public static void playTo(ServerPlayer player, SoundEvent sound,
							  float volume, float pitch) {
		// Sent on this player's own connection, so no one else hears it; the seed comes from the
		// player's random.
		player.connection.send(new ClientboundSoundPacket(Holder.direct(sound),
				SoundSource.PLAYERS, player.getX(), player.getY(), player.getZ(),
				volume, pitch, player.getRandom().nextLong()));
	}
}
