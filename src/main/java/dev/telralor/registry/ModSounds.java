/*
 * Registers the mod's sound events when the class loads, each under the mod's namespace as a
 * variable-range event. Registration happens in the static initializers; init has an empty body.
 */
package dev.telralor.registry;

import dev.telralor.TelraLor;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    public static final SoundEvent SYSTEM = register("system");
    public static final SoundEvent LEVEL_UP = register("level_up");
    public static final SoundEvent WARNING = register("warning");
    public static final SoundEvent ARISE = register("arise");
    public static final SoundEvent EXTRACT_FAIL = register("extract_fail");
    public static final SoundEvent GATE = register("gate");
    public static final SoundEvent DASH = register("dash");
    public static final SoundEvent BLOODLUST = register("bloodlust");
    public static final SoundEvent DOMAIN = register("domain");

    private ModSounds() {}

    private static SoundEvent register(String name) {
        Identifier id = TelraLor.id(name);
        // With a variable-range event, how far the sound carries depends on the volume it is
        // played at, not on a fixed range.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Calling this empty method loads the class and so runs the registrations above.
     */
    public static void init() {}
}
