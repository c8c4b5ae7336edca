// Stand-in for Minecraft's Minecraft (the client); not the real class.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

/** The one client of the host's single-player game. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The host sets this to the server player itself: one JVM, single player. */
    public Player player;
    /** The player's level as the client sees it; set by the host with the player. */
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    /** Whether shift is held, as the host's input says. */
    public boolean shiftDown;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    /** One client tick from the host: the open screen ticks, then END_CLIENT_TICK fires. */
    public void tick() {
        if (gui.screen() != null) gui.screen().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
