// Stand-in for Fabric's ServerMessageEvents; not the real class.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only CHAT_MESSAGE here; Fabric also has ALLOW_CHAT_MESSAGE and GAME_MESSAGE.
 */
public final class ServerMessageEvents {
    private ServerMessageEvents() {}

    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>(ChatMessage.class, ls -> (message, sender, params) -> {
        for (ChatMessage l : ls) l.onChatMessage(message, sender, params);
    });

    @FunctionalInterface
    public interface ChatMessage {
        void onChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params);
    }
}
