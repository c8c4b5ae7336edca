/*
 * Builds the client-side /slhud command tree from ClientConfig.Option. Bare /slhud lists every
 * option with its state, /slhud <id> toggles one, /slhud <id> on|off sets it, and hide or show
 * changes all of them through ClientConfig.setAll. Every change goes through Option.set, so it is
 * saved before any feedback is sent.
 */
package dev.telralor.client;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

/** /slhud — pick which System overlays appear. */
final class HudCommand {
    private HudCommand() {}

    static void register(CommandDispatcher<FabricClientCommandSource> d) {
        var root = ClientCommands.literal("slhud");
        root.executes(c -> {
            list(c.getSource());
            return 1;
        });
        // One subcommand per enum constant, named by its id, so a new constant gets a subcommand
        // without further changes; ids must stay distinct from hide and show.
        for (ClientConfig.Option o : ClientConfig.Option.values()) {
            root.then(ClientCommands.literal(o.id)
                    // Bare name toggles, so one command flips it either way.
                    .executes(c -> {
                        o.set(!o.get());
                        // state() reads the value back after set(), so the message shows the new
                        // setting.
                        c.getSource().sendFeedback(state(o));
                        return 1;
                    })
                    .then(ClientCommands.literal("on").executes(c -> {
                        o.set(true);
                        c.getSource().sendFeedback(state(o));
                        return 1;
                    }))
                    .then(ClientCommands.literal("off").executes(c -> {
                        o.set(false);
                        c.getSource().sendFeedback(state(o));
                        return 1;
                    })));
        }
        // Both branches return 1, which Brigadier counts as one success.
        root.then(ClientCommands.literal("hide").executes(c -> all(c.getSource(), false)));
        root.then(ClientCommands.literal("show").executes(c -> all(c.getSource(), true)));
        d.register(root);
    }

    private static int all(FabricClientCommandSource src, boolean on) {
        ClientConfig.setAll(on);
        src.sendFeedback(Component.literal(on ? "All System overlays shown." : "All System overlays hidden. Use /slhud show to bring them back."));
        return 1;
    }

    /**
     * Used both for change feedback and for the listing, which takes its text through getString().
     */
    private static Component state(ClientConfig.Option o) {
        return Component.literal(o.label + ": " + (o.get() ? "shown" : "hidden"));
    }

    private static void list(FabricClientCommandSource src) {
        src.sendFeedback(Component.literal("System HUD (press K to hide/show everything). /slhud <name> [on|off], /slhud hide, /slhud show:"));
        for (ClientConfig.Option o : ClientConfig.Option.values()) {
            src.sendFeedback(Component.literal(" " + o.id + " - " + state(o).getString()));
        }
    }
}
