// Stand-in for Minecraft's ChatType; not the real class.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {}

    /** How a chat message is shown: the sender's name. */
    public record Bound(Component name) {}
}
