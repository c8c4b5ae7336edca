// Stand-in for Minecraft's BossEvent; not the real class. A boss bar: name and fill.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1f;

    // Colour and overlay only shape the drawn bar, which the console prints as text.
    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public void setName(Component name) { this.name = name; }

    public void setProgress(float progress) { this.progress = progress; }

    /** Drawing only, not kept. */
    public BossEvent setDarkenScreen(boolean darken) { return this; }

    public enum BossBarColor { PINK, BLUE, RED, PURPLE, WHITE }

    public enum BossBarOverlay { NOTCHED_10 }
}
