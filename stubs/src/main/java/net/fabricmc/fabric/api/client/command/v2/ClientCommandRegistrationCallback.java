// Stand-in for Fabric's ClientCommandRegistrationCallback; not the real class.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;

/** Fired by the host when it builds the client's command dispatcher. */
@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(
            ClientCommandRegistrationCallback.class, ls -> (dispatcher, context) -> {
                for (ClientCommandRegistrationCallback l : ls) l.register(dispatcher, context);
            });

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext context);
}
