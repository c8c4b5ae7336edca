// Stand-in for Minecraft's DeltaTracker; not the real class.
package net.minecraft.client;

/** Frame timing handed to HUD elements; the host draws on whole ticks, so it carries nothing. */
public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
