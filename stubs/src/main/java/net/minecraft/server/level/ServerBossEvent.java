// Stand-in for Minecraft's ServerBossEvent; not the real class. Shows the bar to its players: the console's
// client prints "[bossbar] name progress" when a player is added and when what the bar shows changes.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import standin.HostLog;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private String shown = "";

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) HostLog.print(shown = line());
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    @Override
    public void setName(Component name) {
        super.setName(name);
        update();
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        update();
    }

    // Prints only when the shown text differs, since setProgress runs every tick.
    private void update() {
        String line = line();
        if (!players.isEmpty() && !line.equals(shown)) HostLog.print(shown = line);
    }

    private String line() {
        return "[bossbar] " + name.getString() + " " + String.format(Locale.ROOT, "%.2f", progress);
    }
}
