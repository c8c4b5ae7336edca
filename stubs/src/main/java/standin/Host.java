// Part of the stand-in host (not Minecraft): the console that plays the game by typed lines, one server and
// the client of its one player in a single JVM. Tests drive it through boot(), run(line) and join(name).
package standin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Host {
    private static final Minecraft MC = Minecraft.getInstance();
    /** What a leaving player takes along: saved attachments, place and inventory, by UUID. */
    private static final Map<UUID, byte[]> SAVED = new HashMap<>();
    /**
     * Saved players are kept in memory only and are gone when the JVM exits, whereas the game
     * writes player data into the world's files.
     */
    private static final Map<UUID, ItemStack[]> SAVED_ITEMS = new HashMap<>();
    private static boolean booted, stopped;
    private static String lastName = "Player";

    private Host() {}

    public static void main(String[] args) throws Exception {
        boot();
        try (BufferedReader in = new BufferedReader(args.length > 0 ? new FileReader(args[0])
                : new InputStreamReader(System.in))) {
            for (String line; !stopped && (line = in.readLine()) != null; ) run(line);
        }
    }

    /** Starts the mod, the server and the client, and joins the console player "Player"; once a JVM. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        try {
            Loader.start();
        } catch (Exception e) {
            throw new IllegalStateException("The host could not start", e);
        }
        connect(newPlayer("Player"));
    }

    /** Runs one console line and returns every line it printed (the echo first). */
    public static List<String> run(String line) {
        boot();
        int from = HostLog.lines().size();
        line = line.strip();
        if (!line.isEmpty()) HostLog.print("> " + line);
        int hash = line.indexOf('#');
        String cmd = (hash < 0 ? line : line.substring(0, hash)).strip();
        if (!cmd.isEmpty() && !stopped) {
            try {
                execute(cmd);
                afterTick();
            } catch (Exception | AssertionError e) {
                // The console's own refusals say what was wrong; anything else says where it broke.
                StackTraceElement[] at = e.getStackTrace();
                boolean own = at.length > 0 && at[0].getClassName().startsWith("standin.") && e.getMessage() != null;
                HostLog.print("[error] " + (own ? e.getMessage() : e + (at.length > 0 ? " at " + at[0] : "")));
            }
        }
        List<String> all = HostLog.lines();
        return all.subList(Math.min(from, all.size()), all.size());
    }

    /** A new player with that name and no saved data becomes the client's player; the previous one leaves. */
    public static ServerPlayer join(String name) {
        boot();
        if (MC.player != null) leave();
        ServerPlayer p = newPlayer(name);
        SAVED.remove(p.getUUID());
        SAVED_ITEMS.remove(p.getUUID());
        connect(p);
        return p;
    }

    /** The client's player (null while disconnected). */
    public static ServerPlayer player() { return (ServerPlayer) MC.player; }

    public static MinecraftServer server() { return Loader.server; }

    // ---- console lines ----

    private static void execute(String cmd) throws Exception {
        String[] a = cmd.split("\\s+");
        String rest = cmd.substring(a[0].length()).strip();
        if (cmd.startsWith("/")) {
            command(cmd.substring(1));
            return;
        }
        switch (a[0]) {
            case "stop" -> {
                Loader.server.halt(false);
                stopped = true;
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0 && !stopped; i--) {
                    Loader.server.tickServer();
                    clientTick();
                    afterTick();
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "join" -> {
                if (MC.player != null) throw new IllegalStateException("Already connected");
                connect(newPlayer(lastName));
            }
            case "key" -> key(a[1], rest.endsWith(" shift"));
            case "click" -> click(a);
            case "screen" -> screen();
            case "hud" -> {
                GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
                HudElementRegistry.extractAll(g, DeltaTracker.ZERO);
                for (String t : g.texts()) HostLog.print("[hud] " + t);
            }
            case "creative" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    HostLog.print("[creative] " + tab.getDisplayName().getString());
                    for (ItemStack s : tab.getDisplayItems()) {
                        HostLog.print("[creative]   " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " " + s.getHoverName().getString());
                    }
                }
            }
            default -> playerLine(a, rest, connected());
        }
    }

    /** Lines that act as the connected player. */
    private static void playerLine(String[] a, String rest, ServerPlayer p) {
        switch (a[0]) {
            case "say" -> {
                HostLog.print("[chat] <" + p.getName().getString() + "> " + rest);
                // The chat event is invoked directly with the typed text; the server's chat
                // handling of signing and broadcasting to players does not run.
                ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new PlayerChatMessage(rest), p, new ChatType.Bound(p.getName()));
            }
            case "entities" -> {
                HostLog.print("[entities] in " + p.level().dimension().identifier());
                for (Entity e : near(p)) HostLog.print("[entity] " + describe(e));
            }
            case "render" -> {
                for (Entity e : near(p)) {
                    EntityRenderer<Entity, ?> r = EntityRendererRegistry.renderer(e.getType());
                    if (r == null) continue;
                    SubmitNodeCollector collector = new SubmitNodeCollector();
                    r.render(e, collector);
                    for (String l : collector.lines()) HostLog.print("[render] " + typeId(e) + " " + l);
                }
            }
            case "attack" -> attack(p);
            case "use" -> HostLog.print("[use] " + p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND));
            case "walk" -> walk(p, Double.parseDouble(a[1]));
            case "jump" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    // A jump only counts the JUMP stat; the player neither rises nor lands, unlike
                    // a jump in the game.
                    p.awardStat(Stats.JUMP);
                }
            }
            case "look" -> {
                p.setYRot(Float.parseFloat(a[1]));
                p.setXRot(Float.parseFloat(a[2]));
            }
            case "sneak" -> {
                // Sneaking is holding shift, so the client sees shift down too.
                p.setShiftKeyDown(a[1].equals("on"));
                MC.shiftDown = p.isShiftKeyDown();
            }
            case "select" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot must be 0-8");
                p.getInventory().setSelectedSlot(slot);
            }
            case "inventory" -> inventory(p);
            case "data" -> {
                for (AttachmentType<?> t : AttachmentType.ALL) {
                    Tag tag = encode(p, t);
                    if (tag != null) HostLog.print("[data] " + t.identifier() + " " + tag);
                }
            }
            case "leave" -> leave();
            default -> throw new IllegalArgumentException("Unknown line: " + String.join(" ", a));
        }
    }

    private static ServerPlayer connected() {
        if (MC.player == null) throw new IllegalStateException("Not connected (type join)");
        return (ServerPlayer) MC.player;
    }

    /** A chat command: the client's own when it has that literal, else the server's. */
    private static void command(String line) {
        String first = line.split(" ", 2)[0];
        if (Loader.CLIENT_COMMANDS.getRoot().getChild(first) != null) {
            try {
                Loader.CLIENT_COMMANDS.execute(line, new FabricClientCommandSource());
            } catch (CommandSyntaxException e) {
                HostLog.print("[error] " + e.getMessage());
            }
            return;
        }
        ServerPlayer p = connected();
        Loader.commands.performPrefixedCommand(new CommandSourceStack(Loader.server, p, p.getPermissionLevel()), line);
    }

    /** One press of every mapping on that key, acted on by one client tick; shift held for it. */
    private static void key(String name, boolean shift) {
        if (name.length() != 1) throw new IllegalArgumentException("A key is one letter or digit");
        boolean held = MC.shiftDown;
        if (!KeyMappingHelper.press(Character.toUpperCase(name.charAt(0)))) {
            throw new IllegalArgumentException("No key mapping on " + name);
        }
        MC.shiftDown = held || shift;
        try {
            clientTick();
        } finally {
            MC.shiftDown = held;
        }
    }

    /** A client tick, then one frame drawn unseen: the game draws the HUD and screen every frame, and they move notices along as they draw. */
    private static void clientTick() {
        // One frame is drawn per client tick here, while the game draws frames continuously
        // between ticks, so per-frame work advances once per tick.
        MC.tick();
        Screen s = MC.gui.screen();
        if (s != null) s.extractRenderState(new GuiGraphicsExtractor(s.width, s.height), -1, -1, 0f);
        HudElementRegistry.extractAll(new GuiGraphicsExtractor(427, 240), DeltaTracker.ZERO);
    }

    /** click <label...> [n] [shift]: the n-th button with that label on the open screen. */
    private static void click(String[] a) {
        int end = a.length;
        boolean shift = a[end - 1].equals("shift") && end > 2;
        if (shift) end--;
        int n = 1;
        if (end > 2 && a[end - 1].matches("\\d+")) n = Integer.parseInt(a[--end]);
        String label = String.join(" ", Arrays.copyOfRange(a, 1, end));
        Screen s = MC.gui.screen();
        if (s == null) throw new IllegalStateException("No screen is open");
        for (AbstractButton b : s.widgets()) {
            // The typed label has its spaces collapsed, so the button's are too ("Daily Quest box:  SHOWN").
            if (b.getMessage().getString().replaceAll("\\s+", " ").equals(label) && --n == 0) {
                if (!b.press(shift)) HostLog.print("[click] " + label + " is inactive");
                return;
            }
        }
        throw new IllegalArgumentException("No button \"" + label + "\" on " + s.getClass().getSimpleName());
    }

    private static void screen() {
        Screen s = MC.gui.screen();
        if (s == null) {
            HostLog.print("[gui] no screen is open");
            return;
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(s.width, s.height);
        s.extractRenderState(g, -1, -1, 0f);
        for (String t : g.texts()) HostLog.print("[gui] " + t);
    }

    private static List<Entity> near(ServerPlayer p) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : p.level().entityList()) if (!e.isRemoved() && e.distanceToSqr(p) <= 32 * 32) out.add(e);
        out.sort(Comparator.comparingDouble(e -> e.distanceToSqr(p)));
        return out;
    }

    private static String typeId(Entity e) {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
    }

    private static String describe(Entity e) {
        StringBuilder b = new StringBuilder(typeId(e)).append(String.format(Locale.ROOT, " (%.2f, %.2f, %.2f)", e.getX(), e.getY(), e.getZ()));
        if (e instanceof LivingEntity l) {
            b.append(String.format(Locale.ROOT, " hp %.1f/%.1f", l.getHealth(), l.getMaxHealth()));
            for (MobEffectInstance i : l.getActiveEffects()) {
                b.append(" ").append(BuiltInRegistries.MOB_EFFECT.getKey(i.getEffect().value()))
                        .append(" ").append(i.getAmplifier() + 1).append(" ").append(i.getDuration()).append("t");
            }
        }
        if (e.hasCustomName()) b.append(" \"").append(e.getCustomName().getString()).append("\"");
        return b.toString();
    }

    /** The living entity nearest the line of sight within 4 blocks is hit with the held weapon. */
    private static void attack(ServerPlayer p) {
        Vec3 eye = p.getEyePosition(), look = p.getLookAngle();
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : p.level().getEntities(p, p.getBoundingBox().inflate(5))) {
            if (!(e instanceof LivingEntity l) || !l.isAlive() || !e.isAttackable()) continue;
            AABB bb = e.getBoundingBox();
            Vec3 c = new Vec3((bb.minX + bb.maxX) / 2, (bb.minY + bb.maxY) / 2, (bb.minZ + bb.maxZ) / 2);
            Vec3 closest = new Vec3(clamp(eye.x, bb.minX, bb.maxX), clamp(eye.y, bb.minY, bb.maxY), clamp(eye.z, bb.minZ, bb.maxZ));
            Vec3 v = c.subtract(eye);
            double along = v.dot(look);
            // Reach is 4 blocks from the eye to the nearest point of the box, and blocks in
            // between are ignored; the game ray-casts along the look within the player's
            // interaction range and stops at blocks.
            if (along <= 0 || closest.distanceTo(eye) > 4) continue;
            double off = v.subtract(look.scale(along)).length();
            if (off < best) {
                best = off;
                target = l;
            }
        }
        if (target == null) {
            HostLog.print("[attack] nothing in reach");
            return;
        }
        ItemStack held = p.getMainHandItem();
        // The damage is the attack attribute plus the item's bonus only; the game also scales it
        // by the attack cooldown and adds critical hits and enchantment damage.
        float damage = (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE) + held.getItem().getAttackDamageBonus();
        float before = target.getHealth();
        p.swing(InteractionHand.MAIN_HAND);
        boolean hurt = target.hurtServer(p.level(), p.damageSources().playerAttack(p), damage);
        if (hurt) {
            held.getItem().hurtEnemy(held, target, p);
            int dealt = Math.round((before - target.getHealth()) * 10);
            if (dealt > 0) p.awardStat(Stats.DAMAGE_DEALT, dealt);
        }
        HostLog.print("[attack] " + describe(target) + (hurt ? "" : " (no damage)"));
    }

    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }

    /** Forward along the facing in quarter blocks, touching what the player's box meets after each step. */
    private static void walk(ServerPlayer p, double blocks) {
        double yaw = Math.toRadians(p.getYRot()), dx = -Math.sin(yaw), dz = Math.cos(yaw), done = 0;
        ServerLevel level = p.level();
        while (done < Math.abs(blocks) - 1e-9 && p.level() == level && MC.player == p) {
            double step = Math.min(0.25, Math.abs(blocks) - done) * Math.signum(blocks);
            // The position is set outright, with no block collision, gravity or stepping, so
            // unlike the game the player walks through walls and over air at the same height.
            p.setPos(p.getX() + dx * step, p.getY(), p.getZ() + dz * step);
            done += Math.abs(step);
            for (Entity e : level.getEntities(p, p.getBoundingBox())) e.playerTouch(p);
        }
        // Every step counts as walking, even while sneaking, whereas the game counts a sneaking
        // player's distance as CROUCH_ONE_CM.
        p.awardStat(Stats.WALK_ONE_CM, (int) Math.round(done * 100));
    }

    private static void inventory(ServerPlayer p) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            HostLog.print("[inventory] " + i + (i == inv.getSelectedSlot() ? "*" : "") + " " + s.getCount() + " x "
                    + s.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(s.getItem()) + ")");
            s.getItem().appendHoverText(s, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                    c -> HostLog.print("[inventory]     " + c.getString()), TooltipFlag.NORMAL);
        }
    }

    // ---- players: join, leave, respawn ----

    private static ServerPlayer newPlayer(String name) {
        ServerPlayer p = new ServerPlayer(Loader.server, Loader.server.overworld(), name);
        p.setPermissionLevel(4);
        BlockPos spawn = Loader.server.overworld().getRespawnData().pos();
        p.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
        p.getInventory().setSelectedSlot(0);
        return p;
    }

    /** Puts the player online, back where it left with what it saved, points the client at it and fires JOIN. */
    private static void connect(ServerPlayer p) {
        byte[] saved = SAVED.remove(p.getUUID());
        float health = 0;
        if (saved != null) {
            CompoundTag tag;
            try {
                tag = (CompoundTag) Tag.read((byte) 10, new DataInputStream(new ByteArrayInputStream(saved)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (AttachmentType<?> t : AttachmentType.ALL) restore(p, t, tag);
            ServerLevel level = Loader.server.getLevel(ResourceKey.create(Registries.DIMENSION,
                    Identifier.parse(tag.getStringOr("Dimension", "minecraft:overworld"))));
            p.teleport(new TeleportTransition(level == null ? p.level() : level,
                    new Vec3(tag.getDoubleOr("X", p.getX()), tag.getDoubleOr("Y", p.getY()), tag.getDoubleOr("Z", p.getZ())),
                    Vec3.ZERO, tag.getFloatOr("Yaw", 0f), tag.getFloatOr("Pitch", 0f), TeleportTransition.DO_NOTHING));
            ItemStack[] items = SAVED_ITEMS.remove(p.getUUID());
            for (int i = 0; items != null && i < items.length; i++) p.getInventory().setItem(i, items[i]);
            health = tag.getFloatOr("Health", 0f);
        }
        lastName = p.getName().getString();
        Loader.server.getPlayerList().placeNewPlayer(p);
        pointClientAt(p);
        ServerPlayerEvents.JOIN.invoker().onJoin(p);
        // Set after JOIN, whose stat modifiers raise the max health that a saved health may need.
        if (health > 0) p.setHealth(health);
    }

    private static void pointClientAt(ServerPlayer p) {
        MC.player = p;
        MC.level = new ClientLevel(p.level());
    }

    /** LEAVE fires, the persistent attachments are written through their codecs, the player goes offline. */
    private static void leave() {
        ServerPlayer p = connected();
        ServerPlayerEvents.LEAVE.invoker().onLeave(p);
        // Only attachments, level, position, facing and health are saved, plus the inventory
        // below; effects, experience and the other player data the game saves are not.
        CompoundTag tag = new CompoundTag();
        for (AttachmentType<?> t : AttachmentType.ALL) {
            Tag value = encode(p, t);
            if (value != null) tag.put(t.identifier().toString(), value);
        }
        tag.putString("Dimension", p.level().dimension().identifier().toString());
        tag.putDouble("X", p.getX());
        tag.putDouble("Y", p.getY());
        tag.putDouble("Z", p.getZ());
        tag.putFloat("Yaw", p.getYRot());
        tag.putFloat("Pitch", p.getXRot());
        tag.putFloat("Health", p.getHealth());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            tag.write(new DataOutputStream(bytes));
            SAVED.put(p.getUUID(), bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ItemStack[] items = new ItemStack[p.getInventory().getContainerSize()];
        for (int i = 0; i < items.length; i++) items[i] = p.getInventory().getItem(i).copy();
        SAVED_ITEMS.put(p.getUUID(), items);
        Loader.server.getPlayerList().remove(p);
        if (MC.gui.screen() != null) MC.gui.setScreen(null);
        MC.player = null;
        MC.level = null;
    }

    /** The attachment through its type's codec, or null when the type is not persistent or not attached. */
    private static <A> Tag encode(ServerPlayer p, AttachmentType<A> t) {
        A value = p.getAttached(t);
        return value == null || t.persistenceCodec() == null ? null : t.persistenceCodec().encode(value);
    }

    private static <A> void restore(ServerPlayer p, AttachmentType<A> t, CompoundTag saved) {
        if (t.persistenceCodec() != null && saved.get(t.identifier().toString()) != null) {
            p.setAttached(t, t.persistenceCodec().decode(saved.get(t.identifier().toString())));
        }
    }

    /** After each tick and line: a dead player respawns, and the client follows the player into another level. */
    private static void afterTick() {
        ServerPlayer p = (ServerPlayer) MC.player;
        if (p != null && p.isDeadOrDying()) respawn(p);
        p = (ServerPlayer) MC.player;
        if (p != null && (MC.level == null || MC.level.dimension() != p.level().dimension())) MC.level = new ClientLevel(p.level());
        if (!Loader.server.isRunning()) stopped = true;
    }

    /** As the death screen's Respawn button: a new body at the world spawn keeps the copyOnDeath attachments. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void respawn(ServerPlayer old) {
        if (MC.gui.screen() != null) MC.gui.setScreen(null);
        // The death screen is only logged; unlike the game, the player respawns at once without
        // waiting for the button.
        HostLog.print("[screen] DeathScreen opened");
        HostLog.print("[screen] DeathScreen closed");
        // The new body always starts at the world spawn, never at a bed or respawn anchor, and
        // nothing of the old inventory carries over, even where the game's keepInventory rule
        // would keep it.
        ServerPlayer p = newPlayer(old.getName().getString());
        p.setPermissionLevel(old.getPermissionLevel());
        for (AttachmentType t : AttachmentType.ALL) {
            if (t.copyOnDeath() && old.getAttached(t) != null) p.setAttached(t, old.getAttached(t));
        }
        Loader.server.getPlayerList().remove(old);
        old.remove(Entity.RemovalReason.KILLED);
        Loader.server.getPlayerList().placeNewPlayer(p);
        pointClientAt(p);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, p, false);
    }
}
