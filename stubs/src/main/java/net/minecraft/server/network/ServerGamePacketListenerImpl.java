// Stand-in for Minecraft's ServerGamePacketListenerImpl; not the real class. A player's connection: the one
// client is in this JVM, so a sound packet reaches it as a "[sound] id" line.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import standin.HostLog;

public class ServerGamePacketListenerImpl {
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSoundPacket sound) {
            HostLog.print("[sound] " + sound.getSound().value().location());
        }
    }
}
