// Stand-in for Minecraft's CommandSourceStack; not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import standin.HostLog;

/** Who runs a command: a player (or the console when player is null) with a permission level. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerLevel getLevel() {
        return player != null ? player.level() : server.overworld();
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    /**
     * This stub ignores broadcastToOps and only prints the message; Minecraft sends it to the
     * source and, when true, also to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        HostLog.print("[chat] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        HostLog.print("[error] " + message.getString());
    }
}
