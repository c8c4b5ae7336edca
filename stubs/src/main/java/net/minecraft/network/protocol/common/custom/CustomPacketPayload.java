// Stand-in for Minecraft's CustomPacketPayload; not the real class.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Names a payload kind; the networking registry keys codecs and receivers by it. */
    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
