/*
 * Turns mobs killed by a Necromancer player, or by that player's shadows, into short-lived corpses
 * and lets the player extract them into stored shadow records. It also spawns, recalls and
 * respawns the live ShadowSoldier entities for those records. The listeners registered in init
 * feed everything else: the death hook adds corpses to CORPSES under the killer's UUID, and
 * extract turns corpses into entries in PlayerData.shadows. spawn links each record id to its live
 * entity in LIVE, and tick decays corpses and returns shadows that are downed or have strayed.
 * Both maps are static and shared by all players, and d.souls is kept equal to the player's corpse
 * count and synced whenever that count changes.
 */
package dev.telralor.shadow;

import dev.telralor.SLConfig;
import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.data.ShadowRecord;
import dev.telralor.entity.Appearance;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.MobKind;
import dev.telralor.entity.ShadowSoldier;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModEntities;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.system.Notify;
import dev.telralor.system.Skill;
import dev.telralor.system.Stat;
import dev.telralor.system.SystemEngine;
import dev.telralor.system.Title;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Killed mobs leave mana corpses; the Necromancer extracts them into SHADOWS
 * that fight beside him. Each named shadow can only be extracted once, only a
 * configured number can be summoned at once, and shadows can be released
 * forever. Plus Shadow Exchange (swap places with a shadow).
 */
public final class ShadowArmy {
    /**
     * Static-only holder; it is never instantiated.
     */
    private ShadowArmy() {}

    /**
     * Purple dust at scale 1.3, used for the rising column during extraction and the faint markers
     * above corpses.
     */
    private static final DustParticleOptions SOUL =
            new DustParticleOptions(0x6A45E6, 1.3f);

    /**
     * A pending extraction target. pos and dim locate it, attempts is reduced by failed
     * extractions, and life is reduced once per server tick in tick.
     */
    private static final class Corpse {
        final Vec3 pos;
        final ResourceKey<Level> dim;
        final Appearance form;
        /**
         * Either a special unique name or a generic "Shadow <mob>" label.
         */
        final String name; // shadow's name if extracted
        final int grade;
        /**
         * True only when name is a special name, and only these corpses count toward hasNamed.
         */
        final boolean named;
        final MobKind kind;
        int attempts;
        /**
         * Starts at corpseLifetimeSeconds * 20, so a 60 second setting gives 1200 ticks.
         */
        int life; // ticks before it dissipates

        Corpse(Vec3 p, ResourceKey<Level> d, Appearance f, String n, boolean named,
               int g, MobKind k, int att, int life) {
            this.pos = p; this.dim = d; this.form = f; this.name = n;
            this.named = named; this.grade = g; this.kind = k;
            this.attempts = att; this.life = life;
        }
    }

    /**
     * Corpses per killing player, oldest first. The death hook caps each list at 40, and an entry
     * is dropped when its player leaves or is no longer found by tick.
     */
    private static final Map<UUID, List<Corpse>> CORPSES = new HashMap<>();
    /**
     * Keyed by ShadowRecord.id, not the entity UUID, so each record has at most one tracked
     * entity; spawn discards any older one.
     */
    private static final Map<UUID, ShadowSoldier> LIVE = new HashMap<>();

    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Shadows never leave corpses, and neither does anything that is not a Mob.
            if (!(entity instanceof Mob mob) || entity instanceof ShadowSoldier) return;
            ServerPlayer killer = null;
            if (source.getEntity() instanceof ServerPlayer p) killer = p;
            else if (source.getEntity() instanceof ShadowSoldier ally) killer = ally.getOwnerPlayer();
            if (killer == null) return;
            PlayerData d = PlayerDataManager.get(killer);
            if (!d.isNecromancer()) return;

            // Determine the shadow's grade and whether it is a named shadow.
            Appearance form; String name; int grade; boolean named = false; MobKind kind = null;
            // Dungeon mobs take their form and special name from their MobKind, and their grade
            // from kind and rank.
            if (mob instanceof DungeonMob dm) {
                kind = dm.kind();
                form = kind.shadowForm();
                String special = kind.shadowName();
                // A special name is used only while no shadow in the army and no corpse awaiting
                // extraction carries it. Otherwise the corpse gets a generic name.
                if (special != null && !hasNamed(killer, d, special)) { name = special; named = true; }
                else name = "Shadow " + kind.display.replace("Igris's ", "");
                // Bosses get fixed grades. Any other kind gets rank/2, plus 1 for knights and
                // ants, capped at 3: a rank 4 knight gives 2+1=3, and a rank 1 zombie-like kind
                // gives 0.
                grade = switch (kind) {
                    case ANT_KING -> 5;
                    case IGRIS, KARGALGAN -> 4;
                    case KASAKA, ALPHA_LYCAN -> 3;
                    default -> Math.min(3, dm.rank() / 2 + (kind == MobKind.KNIGHT || kind == MobKind.ANT ? 1 : 0));
                };
            } else {
                EntityType<?> t = mob.getType();
                // The two vanilla bosses never leave a corpse.
                if (t == EntityTypes.ENDER_DRAGON || t == EntityTypes.WITHER) return;
                boolean beast = t == EntityTypes.WOLF || t == EntityTypes.POLAR_BEAR
                        || t == EntityTypes.IRON_GOLEM || t == EntityTypes.FOX;
                // Only hostile mobs or one of the four listed beasts qualify, so passive animals
                // are skipped.
                if (!(mob instanceof Enemy) && !beast) return;
                form = formForVanilla(t);
                String mobName = t.getDescription().getString();
                // A polar bear or iron golem gets its special name only if the player has no
                // shadow and no pending named corpse called that already.
                if (t == EntityTypes.POLAR_BEAR && !hasNamed(killer, d, "Tank")) { name = "Tank"; named = true; }
                else if (t == EntityTypes.IRON_GOLEM && !hasNamed(killer, d, "Iron")) { name = "Iron"; named = true; }
                else name = "Shadow " + mobName;
                float hp = mob.getMaxHealth();
                // Grade comes from max health: 20 HP gives 0, 80 gives 2, 150 gives 3, and 200 or
                // more gives 4.
                grade = hp < 25 ? 0 : hp < 50 ? 1 : hp < 100 ? 2 : hp < 200 ? 3 : 4;
            }

            // Integer division truncates toward zero. INT 10 gives 3 attempts, INT 60 gives
            // 3+50/25=5, and INT 0 still gives 3 because -10/25 is 0.
            int attempts = 3 + (d.stat(Stat.INT) - 10) / 25;
            List<Corpse> list = CORPSES.computeIfAbsent(killer.getUUID(), k -> new ArrayList<>());
            // At 40 pending corpses the oldest is dropped to make room.
            if (list.size() >= 40) list.remove(0);
            list.add(new Corpse(mob.position(), mob.level().dimension(), form, name, named,
                    grade, kind, attempts, SLConfig.get().corpseLifetimeSeconds * 20));
            // souls mirrors the pending corpse count and is synced so the client can display it.
            d.souls = list.size();
            PlayerDataManager.sync(killer);
        });

        ServerTickEvents.END_SERVER_TICK.register(ShadowArmy::tick);

        // Drop a leaving player's corpses and despawn their shadows.
        ServerPlayerEvents.LEAVE.register(player -> { CORPSES.remove(player.getUUID()); 
            for (ShadowRecord r : PlayerDataManager.get(player).shadows) {
                ShadowSoldier s = LIVE.remove(r.id);
                if (s != null) s.discard();
            }});

        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, type) -> {
            // Trims first, then strips every "!" and ".", so "Arise!", "arise." and "ARISE" all
            // trigger the all-corpses extraction.
            String msg = message.signedContent().trim().replaceAll("[!.]", "");
            if (msg.equalsIgnoreCase("arise")) {
                // Defers the extraction to the server's task queue instead of running it inside
                // the chat listener.
                sender.level().getServer().execute(() -> extract(sender, true));
            }
        });
    }

    /**
     * Checks the stored army and the killer's pending named corpses, so a special name can exist
     * only once across both.
     */
    private static boolean hasNamed(ServerPlayer killer, PlayerData d, String name) {
        for (ShadowRecord r : d.shadows) if (r.name.equals(name)) return true;
        for (Corpse c : CORPSES.getOrDefault(killer.getUUID(), List.of())) if (c.named && c.name.equals(name)) return true;
        return false;
    }

    /**
     * Picks the shadow appearance for vanilla mob types and falls back to SHADOW_SOLDIER for any
     * type not listed.
     */
    private static Appearance formForVanilla(EntityType<?> t) {
        if (t == EntityTypes.POLAR_BEAR) return Appearance.SHADOW_TANK;
        if (t == EntityTypes.WOLF || t == EntityTypes.FOX) return Appearance.SHADOW_LYCAN;
        if (t == EntityTypes.IRON_GOLEM || t == EntityTypes.RAVAGER || t == EntityTypes.HOGLIN
                || t == EntityTypes.ZOGLIN || t == EntityTypes.WARDEN || t == EntityTypes.PIGLIN_BRUTE
                || t == EntityTypes.VINDICATOR) return Appearance.SHADOW_ORC;
        if (t == EntityTypes.SPIDER || t == EntityTypes.CAVE_SPIDER || t == EntityTypes.SILVERFISH
                || t == EntityTypes.ENDERMITE) return Appearance.SHADOW_ANT;
        return Appearance.SHADOW_SOLDIER;
    }

    // ---------- extraction ----------
    public static void extract(ServerPlayer player, boolean all) {
        PlayerData d = PlayerDataManager.get(player);
        if (!d.isNecromancer()) {
            Notify.send(player, Payloads.Notify.WARNING, "SKILL LOCKED",
                    "[Shadow Extraction] Complete the Job Change quest first.");
            return;
        }
        // With no entry, this is an immutable empty list. The loop then finds nothing and the
        // method returns before any removal, so that list is never modified.
        List<Corpse> list = CORPSES.getOrDefault(player.getUUID(), List.of());
        List<Corpse> targets = new ArrayList<>();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Corpse best = null; double bestScore = Double.MAX_VALUE;
        for (Corpse c : list) {
            // Corpses in another dimension are never targeted.
            if (c.dim != player.level().dimension()) continue;
            double dist = c.pos.distanceTo(player.position());
            // The all-corpses mode reaches 14 blocks and the single-target mode 10.
            if (dist > (all ? 14 : 10)) continue;
            if (all) { targets.add(c); continue; }
            Vec3 to = c.pos.add(0, 0.5, 0).subtract(eye);
            // Distance is weighted by how far the corpse is from the view line. A corpse 4 blocks
            // dead ahead scores 4×0.6=2.4, and one 3 blocks directly behind scores 3×2.6=7.8, so
            // the one ahead wins.
            double score = dist * (1.6 - to.normalize().dot(look));
            if (score < bestScore) { bestScore = score; best = c; }
        }
        if (best != null) targets.add(best);
        if (targets.isEmpty()) {
            Notify.send(player, Payloads.Notify.SHADOW, "SHADOW EXTRACTION", "There are no targets available for extraction nearby.");
            return;
        }
        ServerLevel level = player.level();
        int successes = 0;
        for (Corpse c : targets) {
            // Each grade adds 5 MP to the base skill cost, so a grade 4 corpse costs the ARISE
            // mana plus 20.
            int cost = Skill.ARISE.mana + c.grade * 5;
            if (d.mana < cost) {
                Notify.send(player, Payloads.Notify.WARNING, "NOT ENOUGH MP", "Shadow Extraction requires " + cost + " MP.");
                // Running out of mana stops the loop. Corpses already processed keep their
                // results, and the rest stay untouched.
                break;
            }
            d.mana -= cost;
            // Base chance by grade plus 0.4% per INT point above 10. A grade 2 corpse at INT 60
            // gives 0.48+0.2=0.68, holding the orb raises it to 0.83, and the result is clamped to
            // 0.05..0.95.
            double chance = BASE_CHANCE[Math.min(6, c.grade)] + (d.stat(Stat.INT) - 10) * 0.004;
            if (player.getMainHandItem().is(ModItems.ORB_OF_AVARICE)
                    || player.getOffhandItem().is(ModItems.ORB_OF_AVARICE)) chance += 0.15;
            chance = Math.max(0.05, Math.min(0.95, chance));
            // The soul floods out of the corpse and is pulled into your shadow.
            for (int i = 0; i < 20; i++)
                level.sendParticles(SOUL, c.pos.x, c.pos.y + i * 0.15, c.pos.z, 3, 0.25, 0.05, 0.25, 0);

            if (player.getRandom().nextDouble() < chance) {
                // The record stores the form's ordinal and a new random id, and that id becomes
                // the key in LIVE.
                ShadowRecord rec = new ShadowRecord(UUID.randomUUID(), c.form.ordinal(), c.name, c.grade);
                d.shadows.add(rec);
                // Removes from the stored corpse list; the loop walks the separate targets list,
                // so this does not disturb iteration.
                list.remove(c);
                successes++;
                // A new shadow spawns at the corpse only while the summon cap has room; otherwise
                // it just joins storage.
                if (countSummoned(d) < SLConfig.get().maxSummonedShadows) {
                    rec.summoned = true;
                    spawn(player, rec, c.pos, true);
                }
                if (c.named) Notify.send(player, Payloads.Notify.SHADOW, "EXTRACTION SUCCESSFUL",
                        "[" + c.name + "] - " + rec.gradeName() + " grade shadow has joined your army.");
                if (c.kind == MobKind.ANT_KING) SystemEngine.unlockTitle(player, Title.SHADOW_MONARCH);
            } else {
                c.attempts--;
                level.playSound(null, c.pos.x, c.pos.y, c.pos.z, ModSounds.EXTRACT_FAIL, SoundSource.PLAYERS, 1, 1);
                // A corpse with no attempts left is removed. Per-corpse messages are shown only in
                // the single-target mode, so the all-corpses mode does not flood the player.
                if (c.attempts <= 0) {
                    list.remove(c);
                    if (!all) Notify.send(player, Payloads.Notify.WARNING, "EXTRACTION FAILED", "The soul of [" + c.name + "] has dissipated.");
                } else if (!all) {
                    Notify.send(player, Payloads.Notify.SHADOW, "EXTRACTION FAILED", c.attempts + " attempt(s) remaining for [" + c.name + "].");
                }
            }
        }
        if (successes > 0) {
            level.playSound(null, player.blockPosition(), ModSounds.ARISE, SoundSource.PLAYERS, 1.4f, 1f);
            Notify.fx(player, Payloads.Fx.ARISE);
            // Several extractions get a summary notice; a single one gets only an action-bar
            // "ARISE."
            if (all || successes > 1) Notify.send(player, Payloads.Notify.SHADOW, "ARISE",
                    successes + " shadow(s) extracted. Army size: " + d.shadows.size());
            else player.sendOverlayMessage(Component.literal("ARISE.")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        }
        // Resynced even when nothing succeeded, because mana, attempts or corpses may have
        // changed.
        d.souls = list.size();
        PlayerDataManager.sync(player);
    }

    /**
     * Counts records flagged summoned, including downed ones still waiting to reform.
     */
    private static int countSummoned(PlayerData d) {
        int n = 0;
        for (ShadowRecord r : d.shadows) if (r.summoned) n++;
        return n;
    }

    // ---------- summoning / army ----------
    private static void spawn(ServerPlayer player, ShadowRecord rec, Vec3 at, boolean rise) {
        ServerLevel level = player.level();
        // If create returns null, the method returns without touching LIVE.
        ShadowSoldier s = ModEntities.SHADOW.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (s == null) return;
        s.snapTo(at.x, at.y, at.z, player.getYRot(), 0);
        // bind ties the soldier to its owner and record; rise is passed through for the soldier to
        // use.
        s.bind(player, rec, rise);
        level.addFreshEntity(s);
        // Replacing the map entry keeps one live entity per record, and any previous entity is
        // removed from the world.
        ShadowSoldier old = LIVE.put(rec.id, s);
        if (old != null && old != s) old.discard();
        level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y + 0.2, at.z, 15, 0.4, 0.1, 0.4, 0.02);
    }

    /** Summon available shadows, strongest first up to the configured cap — or
     *  recall them all if any are already summoned. */
    public static void toggleArmy(ServerPlayer player) {
        PlayerData d = PlayerDataManager.get(player);
        if (!d.isNecromancer()) {
            Notify.send(player, Payloads.Notify.WARNING, "SKILL LOCKED",
                    "[Shadow Storage] Complete the Job Change quest first."); return;
        }
        if (d.shadows.isEmpty()) {
            Notify.send(player, Payloads.Notify.SHADOW, "SHADOW STORAGE", "Your shadow is empty. Extract soldiers first."); return;
        }
        // If any record is flagged summoned, the whole army is recalled; otherwise summoning
        // starts.
        boolean any = d.shadows.stream().anyMatch(r -> r.summoned);
        if (!any) {
            // Summon the strongest first, up to the configured cap.
            List<ShadowRecord> sorted = new ArrayList<>(d.shadows);
            // Highest grade first, and within a grade the highest level first.
            sorted.sort(Comparator.comparingInt((ShadowRecord r) -> -r.grade).thenComparingInt(r -> -r.level));
            int max = SLConfig.get().maxSummonedShadows;
            int n = 0;
            for (ShadowRecord r : sorted) {
                if (n >= max) break;
                // Downed shadows are skipped and do not count toward the cap.
                if (r.downTicks > 0) continue;
                // A grade 3 shadow costs 3+6=9 MP, and the first shadow that cannot be paid for
                // ends summoning.
                int cost = 3 + r.grade * 2;
                if (d.mana < cost) break;
                d.mana -= cost;
                r.summoned = true;
                // Spreads shadows on a widening spiral: the first at angle 0 and radius 2.5, the
                // second at 2.4 rad and radius 2.85.
                double a = n * 2.4, rad = 2.5 + n * 0.35;
                spawn(player, r, player.position().add(Math.cos(a) * rad, 0, Math.sin(a) * rad), true);
                n++;
            }
            player.level().playSound(null, player.blockPosition(), ModSounds.ARISE, SoundSource.PLAYERS, 1, 0.9f);
            Notify.fx(player, Payloads.Fx.ARISE);
            // This message appears even when n is 0 because of mana or downtime.
            player.sendOverlayMessage(Component.literal(n + " shadows rise from your shadow.")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        } else {
            // Clears the summoned flag on every record, downed ones included, so none respawn
            // later through upkeep.
            for (ShadowRecord r : d.shadows) {
                r.summoned = false;
                ShadowSoldier s = LIVE.remove(r.id);
                if (s != null) {
                    player.level().sendParticles(ParticleTypes.LARGE_SMOKE, s.getX(), s.getY() + 0.5, s.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
                    s.discard();
                }
            }
            player.sendOverlayMessage(Component.literal("Your army returns to your shadow.")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
        PlayerDataManager.sync(player);
    }

    /** Summon a specific soldier by its storage index. */
    public static void summonIndex(ServerPlayer player, int index) {
        PlayerData d = PlayerDataManager.get(player);
        // Out-of-range indices are ignored silently.
        if (index < 0 || index >= d.shadows.size()) return;
        ShadowRecord r = d.shadows.get(index);
        // A shadow that is already out or still reforming is left as it is.
        if (r.summoned || r.downTicks > 0) return;
        if (countSummoned(d) >= SLConfig.get().maxSummonedShadows) {
            Notify.send(player, Payloads.Notify.WARNING, "SHADOW STORAGE", "You cannot command more shadows at once.");
            return;
        }
        r.summoned = true;
        // Spawns two blocks ahead along the horizontal look direction; the vertical component is
        // zeroed.
        spawn(player, r, player.position().add(player.getLookAngle().multiply(2, 0, 2)), true);
        PlayerDataManager.sync(player);
    }

    public static void recallIndex(ServerPlayer player, int index) {
        PlayerData d = PlayerDataManager.get(player);
        if (index < 0 || index >= d.shadows.size()) return;
        // No check on the summoned flag, so recalling a stored shadow only clears the flag and
        // resyncs.
        ShadowRecord r = d.shadows.get(index);
        r.summoned = false;
        ShadowSoldier s = LIVE.remove(r.id);
        if (s != null) s.discard();
        PlayerDataManager.sync(player);
    }

    public static void releaseIndex(ServerPlayer player, int index) {
        PlayerData d = PlayerDataManager.get(player);
        if (index < 0 || index >= d.shadows.size()) return;
        // Recalling first discards the entity and its LIVE entry; removing the record first would
        // leave that entity tracked with no record. Later shadows' indices shift down by one.
        recallIndex(player, index);
        ShadowRecord r = d.shadows.remove(index);
        Notify.send(player, Payloads.Notify.SHADOW, "SHADOW RELEASED", "[" + r.name + "] has returned to eternal rest.");
        PlayerDataManager.sync(player);
    }

    public static void onShadowDown(ShadowSoldier s) {
        // summoned stays true, so once downTicks reaches 0 the upkeep in tick sees no live entity
        // and respawns it.
        LIVE.remove(s.recordId());
        ServerPlayer p = s.getOwnerPlayer();
        if (p == null) return;
        ShadowRecord r = PlayerDataManager.get(p).findShadow(s.recordId());
        if (r != null) {
            // A 30 second respawn setting gives 600 ticks, which tick reduces by 20 each second.
            r.downTicks = SLConfig.get().shadowRespawnSeconds * 20;
            p.sendOverlayMessage(Component.literal("[" + r.name + "] retreats into your shadow to reform.")
                    .withStyle(ChatFormatting.DARK_PURPLE));
            PlayerDataManager.sync(p);
        }
    }

    // ---------- shadow exchange ----------
    public static boolean shadowExchange(ServerPlayer player) {
        PlayerData d = PlayerDataManager.get(player);
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Only shadows within about 21.6° of the look direction qualify (cos ≈ 0.93), and the
        // closest to the centre wins.
        ShadowSoldier best = null; double bestDot = 0.93;
        for (ShadowRecord r : d.shadows) {
            ShadowSoldier s = LIVE.get(r.id);
            // Skips records with no live entity, a removed entity, or one in another level.
            if (s == null || s.isRemoved() || s.level() != player.level()) continue;
            Vec3 to = s.position().add(0, 1, 0).subtract(eye);
            // Shadows more than 96 blocks from the eye are out of reach.
            if (to.length() > 96) continue;
            double dot = to.normalize().dot(look);
            if (dot > bestDot) { bestDot = dot; best = s; }
        }
        if (best == null) {
            Notify.send(player, Payloads.Notify.SHADOW, "SHADOW EXCHANGE", "Look toward one of your summoned shadows.");
            return false;
        }
        ServerLevel level = player.level();
        Vec3 a = player.position(), b = best.position();
        level.sendParticles(ParticleTypes.LARGE_SMOKE, a.x, a.y + 1, a.z, 30, 0.3, 0.8, 0.3, 0.02);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, b.x, b.y + 1, b.z, 30, 0.3, 0.8, 0.3, 0.02);
        // The player goes to the shadow's spot and the shadow to the player's old spot; the return
        // value tells the caller whether a swap happened.
        player.teleportTo(b.x, b.y, b.z);
        best.snapTo(a.x, a.y, a.z, best.getYRot(), 0);
        level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1f, 0.6f);
        return true;
    }

    // ---------- tick: corpse decay, army upkeep ----------
    private static void tick(MinecraftServer server) {
        // corpses decay & emit faint soul threads for the necromancer
        Iterator<Map.Entry<UUID, List<Corpse>>> it = CORPSES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, List<Corpse>> e = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            // The corpses of a player no longer online are dropped with the whole entry.
            if (p == null) { it.remove(); continue; }
            List<Corpse> list = e.getValue();
            int before = list.size();
            // Pre-decrement, so a corpse lives exactly its initial number of ticks.
            list.removeIf(c -> --c.life <= 0);
            // Every 8 ticks, markers are sent only to the owning player, and only for corpses in
            // that player's current dimension.
            if (server.getTickCount() % 8 == 0) {
                ServerLevel level = p.level();
                for (Corpse c : list) {
                    if (c.dim != level.dimension()) continue;
                    level.sendParticles(p, SOUL, false, false, c.pos.x, c.pos.y + 0.4, c.pos.z, 2, 0.25, 0.3, 0.25, 0);
                    level.sendParticles(p, ParticleTypes.SOUL, false, false, c.pos.x, c.pos.y + 0.2, c.pos.z, 1, 0.2, 0.1, 0.2, 0.01);
                }
            }
            // Syncs only when corpses expired, not on every tick.
            if (list.size() != before) {
                PlayerData d = PlayerDataManager.get(p);
                d.souls = list.size();
                PlayerDataManager.sync(p);
            }
        }

        // army upkeep once a second: count down downed shadows, bring back strays
        if (server.getTickCount() % 20 != 0) return;
        // Runs once a second, because the line above returns unless the tick count is a multiple
        // of 20.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PlayerData d = PlayerDataManager.get(p);
            if (d.shadows.isEmpty()) continue;
            boolean changed = false;
            int i = 0;
            for (ShadowRecord r : d.shadows) {
                if (r.downTicks > 0) {
                    // Subtracts 20 because this block runs every 20 ticks, and clamps at 0.
                    r.downTicks = Math.max(0, r.downTicks - 20);
                    // A shadow that has just finished reforming triggers a sync.
                    if (r.downTicks == 0) changed = true;
                    continue;
                }
                // Stored shadows, and all shadows of a dead owner, are not restored.
                if (!r.summoned || !p.isAlive()) continue;
                ShadowSoldier s = LIVE.get(r.id);
                boolean need = s == null || s.isRemoved() || s.level() != p.level()
                        || s.distanceToSqr(p) > 96 * 96;
                if (need) {
                    // despawn the old one (if still present) and raise it again beside the player
                    if (s != null && !s.isRemoved()) s.discard();
                    // i counts only respawned shadows, spacing them around the player at radius 3
                    // and 2.4 rad apart.
                    double a = (i++) * 2.4;
                    // rise is true only when no entity was tracked; a stray or removed soldier
                    // that is brought back passes false.
                    spawn(p, r, p.position().add(Math.cos(a) * 3, 0, Math.sin(a) * 3), s == null);
                }
            }
            if (changed) PlayerDataManager.sync(p);
        }
    }

    /**
     * Base extraction chance by grade 0 to 6, falling from 75% to 10%; extract caps the index at
     * 6.
     */
    private static final double[] BASE_CHANCE = {0.75, 0.6, 0.48, 0.38, 0.28, 0.18, 0.1};
}
