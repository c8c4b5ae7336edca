// Stand-in for Minecraft's InputConstants; not the real class.
package com.mojang.blaze3d.platform;

/** Input kinds; the host only has keyboard keys, named by their GLFW codes. */
public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM }
}
