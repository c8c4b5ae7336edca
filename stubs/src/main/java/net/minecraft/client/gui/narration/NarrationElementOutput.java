// Stand-in for Minecraft's NarrationElementOutput; not the real class.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Receives what the narrator would read out for a widget. */
public interface NarrationElementOutput {
    void add(Component text);
}
