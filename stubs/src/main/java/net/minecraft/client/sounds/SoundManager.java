// Stand-in for Minecraft's SoundManager; not the real class.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import standin.HostLog;

/** The host has no audio; a played sound is printed. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        HostLog.print("[sound] " + sound.id());
    }
}
