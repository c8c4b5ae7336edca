// Stand-in for Fabric's ClientModInitializer; not the real class.
package net.fabricmc.api;

/** The `client` entrypoint of fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
