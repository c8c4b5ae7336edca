package dev.telralor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import standin.Host;

/** Drives the host console as a person would, one line at a time, for the job tests. */
final class Console {
    private Console() {}

    /** Runs each line and returns everything they printed, echoes included. */
    static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) out.addAll(Host.run(l));
        return out;
    }

    /** A fresh player (no saved data) in a world cleared of what earlier tests left. */
    static ServerPlayer fresh(String name) {
        Host.boot();
        Host.server().getAllLevels().forEach(l -> new ArrayList<>(l.entityList()).forEach(e -> {
            if (!(e instanceof Player)) e.discard();
        }));
        return Host.join(name);
    }

    static String joined(List<String> out) {
        return String.join("\n", out);
    }

    static void assertShown(List<String> out, String... parts) {
        String all = joined(out);
        for (String p : parts) assertTrue(all.contains(p), () -> "missing \"" + p + "\" in:\n" + all);
    }
}
