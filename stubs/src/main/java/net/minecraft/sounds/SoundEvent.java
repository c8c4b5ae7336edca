// Stand-in for Minecraft's SoundEvent; not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, known by its id (the client prints the id when it plays). */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
