/*
 * Sets up the client side of the mod: it registers model layers, entity renderers, key mappings, a
 * client command, the system HUD element and three payload receivers, then polls keys once per
 * client tick. Server payloads flow into ClientState, either as synced data, as notices, or as
 * visual effects picked by onFx. Key presses flow the other way: tick drains each mapping and
 * either opens a screen, flips a config option, or sends an Action payload. The public key fields
 * and SKILL_KEYS are filled during onInitializeClient, so they are null or empty before it runs.
 */
package dev.telralor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.telralor.TelraLor;
import dev.telralor.client.gui.AwakeningScreen;
import dev.telralor.client.gui.StatusScreen;
import dev.telralor.client.gui.SystemHud;
import dev.telralor.client.gui.SystemUi;
import dev.telralor.client.model.GenLayers;
import dev.telralor.client.render.GateRenderer;
import dev.telralor.client.render.SLCreatureRenderer;
import dev.telralor.entity.MobKind;
import dev.telralor.entity.ShadowSoldier;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Skill;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry: models + renderers, key mappings, channel receivers, HUD overlay.
 */
public class TelraLorClient implements ClientModInitializer {

    /**
     * Each layer's id is the mod id plus the creature name, with the "main" layer; GenLayers
     * supplies the geometry for it in onInitializeClient.
     */
    public static final ModelLayerLocation KNIGHT_LAYER =
            new ModelLayerLocation(TelraLor.id("knight"), "main");
    public static final ModelLayerLocation LYCAN_LAYER =
            new ModelLayerLocation(TelraLor.id("lycan"), "main");
    public static final ModelLayerLocation CENTIPEDE_LAYER =
            new ModelLayerLocation(TelraLor.id("centipede"), "main");
    public static final ModelLayerLocation ORC_LAYER =
            new ModelLayerLocation(TelraLor.id("orc"), "main");
    public static final ModelLayerLocation ANT_LAYER =
            new ModelLayerLocation(TelraLor.id("ant"), "main");

    /**
     * All key mappings below are grouped under this single category in the controls menu.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(TelraLor.id("system"));

    /**
     * These are assigned only in onInitializeClient and are null before it.
     */
    public static KeyMapping STATUS, ARISE, ARMY, QUEST_TOGGLE, HUD_TOGGLE;

    @Override
    public void onInitializeClient() {
        ModelLayerRegistry.registerModelLayer(KNIGHT_LAYER, GenLayers::knight);
        ModelLayerRegistry.registerModelLayer(LYCAN_LAYER, GenLayers::lycan);
        ModelLayerRegistry.registerModelLayer(CENTIPEDE_LAYER, GenLayers::centipede);
        ModelLayerRegistry.registerModelLayer(ORC_LAYER, GenLayers::orc);
        ModelLayerRegistry.registerModelLayer(ANT_LAYER, GenLayers::ant);

        // Each MobKind gets its own entity type, and every one of them shares the same renderer
        // class.
        for (MobKind kind : MobKind.values()) {
            // SLCreatureRenderer reads appearance live from m.kind().
            EntityRendererRegistry.register(ModEntities.type(kind),
                    ctx -> new SLCreatureRenderer<>(ctx, m -> m.kind().appearance));
        }
        // Shadow soldiers take their appearance from the entity itself rather than from a MobKind.
        EntityRendererRegistry.register(ModEntities.SHADOW,
                ctx -> new SLCreatureRenderer<>(ctx, ShadowSoldier::appearance));
        EntityRendererRegistry.register(ModEntities.GATE, GateRenderer::new);

        STATUS = key("status", GLFW.GLFW_KEY_V);
        ARISE = key("arise", GLFW.GLFW_KEY_R);
        ARMY = key("army", GLFW.GLFW_KEY_G);
        QUEST_TOGGLE = key("quest_tracker", GLFW.GLFW_KEY_J);
        HUD_TOGGLE = key("hide_hud", GLFW.GLFW_KEY_K);
        // The config is loaded here, before any tick can read or save it through the toggle keys.
        ClientConfig.load();
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, ctx) -> HudCommand.register(dispatcher));
        SKILL_KEYS.put(Skill.DASH, key("dash", GLFW.GLFW_KEY_Z));
        SKILL_KEYS.put(Skill.BLOODLUST, key("bloodlust", GLFW.GLFW_KEY_N));
        SKILL_KEYS.put(Skill.STEALTH, key("stealth", GLFW.GLFW_KEY_H));
        SKILL_KEYS.put(Skill.RULERS_AUTHORITY, key("rulers_authority", GLFW.GLFW_KEY_B));
        SKILL_KEYS.put(Skill.SHADOW_EXCHANGE, key("shadow_exchange", GLFW.GLFW_KEY_Y));
        SKILL_KEYS.put(Skill.MONARCHS_DOMAIN, key("monarchs_domain", GLFW.GLFW_KEY_U));
        // Arise reuses the ARISE mapping so that skillKey(Skill.ARISE) reports the same key; tick
        // handles it on its own.
        SKILL_KEYS.put(Skill.ARISE, ARISE);

        // System HUD, drawn after the boss bar.
        HudElementRegistry.attachElementAfter(VanillaHudElements.BOSS_BAR,
                TelraLor.id("system_hud"), new SystemHud());

        // A full data sync replaces the client state from the received tag.
        ClientPlayNetworking.registerGlobalReceiver(Payloads.SyncData.TYPE,
                (p, ctx) -> ClientState.sync(p.tag()));
        ClientPlayNetworking.registerGlobalReceiver(Payloads.Notify.TYPE, (p, ctx) -> {
            ClientState.notice(p.kind(), p.title(), p.body());
            // A level-up also gets the large banner on top of the normal notice.
            if (p.kind() == Payloads.Notify.LEVEL_UP) ClientState.bigText("LEVEL UP!", SystemUi.GOLD);
        });
        // Effect payloads carry only an int kind, which onFx turns into a flash, a banner, a
        // screen or a sound.
        ClientPlayNetworking.registerGlobalReceiver(Payloads.Fx.TYPE, (p, ctx) -> onFx(p.kind()));

        ClientTickEvents.END_CLIENT_TICK.register(TelraLorClient::tick);
    }

    /**
     * The translation key is "key.telralor." plus the name, e.g. "dash" gives "key.telralor.dash".
     */
    private static KeyMapping key(String name, int code) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.telralor." + name, InputConstants.Type.KEYSYM, code, CATEGORY));
    }

    /** Skill → its keybind. */
    private static final Map<Skill, KeyMapping> SKILL_KEYS = new EnumMap<>(Skill.class);
    /**
     * Returns null for a skill that was never bound, since SKILL_KEYS is filled only for the
     * skills put in onInitializeClient.
     */
    public static KeyMapping skillKey(Skill s) { return SKILL_KEYS.get(s); }
    /** Current key name for a mapping, or "?" if there is none. */
    public static String keyName(KeyMapping k) {
        if (k == null) return "?";
        // The localized key label is upper-cased for display, e.g. a label "z" shows as "Z".
        return k.getTranslatedKeyMessage().getString().toUpperCase();
    }

    /**
     * Maps an effect kind from the server to client-only feedback; most kinds only flash the
     * screen with a colour and a length, while some also show a banner.
     */
    private static void onFx(int kind) {
        Minecraft mc = Minecraft.getInstance();
        switch (kind) {
            case Payloads.Fx.ARISE -> {
                ClientState.flash(0x803A1580, 900);
                ClientState.bigText("ARISE", 0xFFB48CFF);
            }
            case Payloads.Fx.LEVEL_UP -> ClientState.flash(0x6040A0FF, 700);
            case Payloads.Fx.BLOODLUST -> ClientState.flash(0x90800000, 900);
            case Payloads.Fx.AWAKEN_PROMPT -> {
                // This opens the same prompt that the status key shows before awakening, with
                // the system sound.
                mc.gui.setScreen(new AwakeningScreen());
                mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.SYSTEM, 1.0f));
            }
            case Payloads.Fx.PENALTY -> {
                ClientState.flash(0xC0600000, 2500);
                ClientState.bigText("PENALTY ZONE", SystemUi.RED);
            }
            case Payloads.Fx.DOMAIN -> ClientState.flash(0x70301070, 1200);
            case Payloads.Fx.DASH -> ClientState.flash(0x30FFFFFF, 200);
            // Unknown kinds are ignored, so a server sending a newer kind does not break the
            // client.
            default -> {}
        }
    }

    /**
     * Each while loop drains every click queued since the last tick, so three quick presses give
     * three actions.
     */
    private static void tick(Minecraft mc) {
        // Keys are not read while there is no player, e.g. on the title screen.
        if (mc.player == null) return;

        // Status: open the window if awakened, otherwise the awakening prompt.
        while (STATUS.consumeClick()) {
            if (ClientState.data.awakened) mc.gui.setScreen(new StatusScreen(0));
            else mc.gui.setScreen(new AwakeningScreen());
        }

        // Quest-tracker toggle.
        while (QUEST_TOGGLE.consumeClick()) {
            ClientConfig.Option.QUEST.set(!ClientConfig.Option.QUEST.get());
        }

        // Toggle the system HUD (+ confirm in the action bar).
        while (HUD_TOGGLE.consumeClick()) {
            // The flag is saved at once, so the choice survives a restart.
            ClientConfig.get().showSystemHud = !ClientConfig.get().showSystemHud;
            ClientConfig.save();
            // The hint names the current binding, so a rebound key is shown correctly.
            mc.gui.hud.setOverlayMessage(Component.literal(
                    ClientConfig.get().showSystemHud ? "System HUD: shown"
                            : "System HUD: hidden (press " + keyName(HUD_TOGGLE) + " to show)"), false);
        }

        // Arise key (mass arise with shift held), army key and skill keys are sent to the server.
        while (ARISE.consumeClick()) send(mc.hasShiftDown() ? Payloads.Action.MASS_ARISE : Payloads.Action.SKILL,
                Skill.ARISE.ordinal());
        while (ARMY.consumeClick()) send(Payloads.Action.ARMY_TOGGLE, 0);
        // Every skill key sends its skill's ordinal as the argument, so the server must index
        // skills in the same order.
        for (var e : SKILL_KEYS.entrySet()) {
            // Arise is skipped here because the loop above already drains it and picks mass arise
            // when shift is held.
            if (e.getKey() == Skill.ARISE) continue;
            while (e.getValue().consumeClick()) send(Payloads.Action.SKILL, e.getKey().ordinal());
        }
    }

    /**
     * If the server has no receiver for the Action channel, the press is dropped instead of sent.
     */
    private static void send(int action, int arg) {
        if (ClientPlayNetworking.canSend(Payloads.Action.TYPE))
            ClientPlayNetworking.send(new Payloads.Action(action, arg));
    }
}
