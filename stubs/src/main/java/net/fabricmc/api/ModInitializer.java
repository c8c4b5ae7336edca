// Stand-in for Fabric's ModInitializer; not the real class.
package net.fabricmc.api;

/** The `main` entrypoint of fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
