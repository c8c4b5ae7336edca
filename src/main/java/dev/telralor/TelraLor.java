/*
 * Fabric entry point that sets the mod up in one fixed sequence: config first, then sounds,
 * entities, items, player data, network payloads and handlers, the game systems and commands, and
 * the self-test hook last. It also holds the shared MOD_ID, the logger and id() for namespaced
 * identifiers.
 */
package dev.telralor;

import dev.telralor.command.SLCommands;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.net.Payloads;
import dev.telralor.net.ServerNet;
import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.shadow.ShadowArmy;
import dev.telralor.system.SystemEngine;
import dev.telralor.world.DungeonManager;
import dev.telralor.world.GateManager;
import dev.telralor.world.PenaltyZone;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Solo Leveling mod entry point. */
public class TelraLor implements ModInitializer {
    public static final String MOD_ID = "telralor";
    public static final Logger LOG = LoggerFactory.getLogger("Solo Leveling");

    /**
     * Namespaces a path under the mod id, e.g. id("gate") gives telralor:gate.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Runs before every other init call, so the config instance is already loaded when they
        // run.
        SLConfig.load();
        ModSounds.init();
        ModEntities.init();
        ModItems.init();
        PlayerDataManager.init();
        Payloads.init();
        ServerNet.init();
        SystemEngine.init();
        ShadowArmy.init();
        GateManager.init();
        DungeonManager.init();
        PenaltyZone.init();
        SLCommands.init();
        // Has no effect unless the telralor.selftest property is set.
        SelfTest.register();
        LOG.info("[System] The Player has awakened. ARISE.");
    }
}
