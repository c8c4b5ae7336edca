// Stand-in for Minecraft's Gui; not the real class.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.HostLog;

/** The client's open screen and its HUD messages, printed as the player would see them. */
public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;

    /** The open screen, or null. */
    public Screen screen() {
        return screen;
    }

    /** Replaces the open screen; null only closes it. The new one is sized and built on opening. */
    public void setScreen(Screen next) {
        if (screen != null) HostLog.print("[screen] " + screen.getClass().getSimpleName() + " closed");
        screen = next;
        if (next != null) {
            HostLog.print("[screen] " + next.getClass().getSimpleName() + " opened");
            next.init(427, 240);
        }
    }

    public static class Hud {
        public void setOverlayMessage(Component message, boolean animate) {
            HostLog.print("[actionbar] " + message.getString());
        }
    }
}
