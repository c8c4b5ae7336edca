// Stand-in for Minecraft's SimpleSoundInstance; not the real class.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** A sound to play on the client, named by its event's id. */
public record SimpleSoundInstance(Identifier id) {
    /** A GUI sound: heard by the player alone, at no place in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location());
    }
}
