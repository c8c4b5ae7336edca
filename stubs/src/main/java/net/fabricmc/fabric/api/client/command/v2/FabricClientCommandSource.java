// Stand-in for Fabric's FabricClientCommandSource; not the real class.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

import standin.HostLog;

/** Who ran a client command: the local player, whose replies show in chat. */
public class FabricClientCommandSource {
    public void sendFeedback(Component message) {
        HostLog.print("[chat] " + message.getString());
    }
}
