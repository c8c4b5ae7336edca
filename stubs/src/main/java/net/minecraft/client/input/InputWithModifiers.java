// Stand-in for Minecraft's InputWithModifiers; not the real class.
package net.minecraft.client.input;

/** The input that pressed a widget, with its modifier keys. */
public interface InputWithModifiers {
    boolean hasShiftDown();
}
