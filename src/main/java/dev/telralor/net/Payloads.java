/*
 * Defines the four custom packets the mod sends during play and registers their codecs. Three go
 * from server to client: a compound tag with player data, a popup with a kind code, title and
 * body, and an effect trigger that carries only a kind code. The fourth carries client requests as
 * an action code plus one integer argument. Each record pairs a Type id with a StreamCodec, and
 * init binds each type to its codec for one direction. Kind and action codes travel as plain
 * VarInts, so both sides must use the same constant values.
 */
package dev.telralor.net;

import dev.telralor.TelraLor;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Wire protocol between server and client. */
public final class Payloads {
    private Payloads() {}

    /** Player-data sync (server -> client). */
    public record SyncData(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<SyncData> TYPE = new Type<>(TelraLor.id("sync"));
        /**
         * map turns the tag codec into a codec for the record, and cast widens it to the
         * registry-aware buffer type that the clientbound registration expects.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncData> CODEC =
                ByteBufCodecs.TRUSTED_COMPOUND_TAG.map(SyncData::new, SyncData::tag).cast();

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** System window popup (server -> client). */
    public record Notify(int kind, String title, String body) implements CustomPacketPayload {
        /**
         * Any int passes through the codec unchanged; these constants are only the values the code
         * sends.
         */
        public static final int INFO = 0, QUEST = 1, WARNING = 2, LEVEL_UP = 3, ALERT = 4, SHADOW = 5;

        public static final Type<Notify> TYPE = new Type<>(TelraLor.id("notify"));
        /**
         * The encoder and decoder must use the same field order (kind, then title, then body), or
         * the fields are read back into the wrong slots.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Notify> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.kind);
                    buf.writeUtf(p.title);
                    buf.writeUtf(p.body);
                },
                buf -> new Notify(buf.readVarInt(), buf.readUtf(), buf.readUtf()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Screen/overlay effect trigger (server -> client). */
    public record Fx(int kind) implements CustomPacketPayload {
        /**
         * ServerNet sends AWAKEN_PROMPT after a decline; any int is carried as is.
         */
        public static final int ARISE = 0, LEVEL_UP = 1, BLOODLUST = 2, AWAKEN_PROMPT = 3,
                PENALTY = 4, DOMAIN = 5, DASH = 6;
        public static final Type<Fx> TYPE = new Type<>(TelraLor.id("fx"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Fx> CODEC = StreamCodec.of(
                (buf, p) -> buf.writeVarInt(p.kind),
                buf -> new Fx(buf.readVarInt()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client action request (client -> server). action: see {@link #ACCEPT} etc. */
    public record Action(int action, int arg) implements CustomPacketPayload {
        /**
         * The meaning of arg depends on the action: a stat index (plus 100 to add in bulk), a
         * skill id, a shadow index or a title id, as decoded in ServerNet.
         */
        public static final int ACCEPT = 0, DECLINE = 1, ADD_STAT = 2, SKILL = 3,
                ARMY_TOGGLE = 4, SUMMON_ONE = 5, RECALL_ONE = 6, SET_TITLE = 7,
                TOGGLE_AGGRO = 8, MASS_ARISE = 9, RELEASE_SHADOW = 10;
        public static final Type<Action> TYPE = new Type<>(TelraLor.id("action"));
        /**
         * The codec is typed on plain FriendlyByteBuf because it needs no registry access; it
         * still works for play registration because RegistryFriendlyByteBuf extends
         * FriendlyByteBuf.
         */
        public static final StreamCodec<FriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.action);
                    buf.writeVarInt(p.arg);
                },
                buf -> new Action(buf.readVarInt(), buf.readVarInt()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Without these bindings the payloads cannot be encoded or decoded in the direction given.
     */
    public static void init() {
        PayloadTypeRegistry.clientboundPlay().register(SyncData.TYPE, SyncData.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Notify.TYPE, Notify.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Fx.TYPE, Fx.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Action.TYPE, Action.CODEC);
    }
}
