// Stand-in for Fabric's KeyMappingHelper; not the real class.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Keeps the mod's key mappings so a key press from the host reaches them. */
public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        MAPPINGS.add(mapping);
        return mapping;
    }

    /** The host's key press: every mapping bound to that GLFW key gets one click. */
    public static boolean press(int key) {
        boolean any = false;
        for (KeyMapping m : MAPPINGS) {
            if (m.key() == key) {
                m.click();
                any = true;
            }
        }
        return any;
    }
}
