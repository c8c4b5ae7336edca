/*
 * Runs the player's active skills on the server. use checks in order: unlock, the stealth cancel,
 * the hand-off of Arise, cooldown, then mana. It then runs the skill body, and only a body that
 * reports success spends mana, starts the cooldown and syncs PlayerData. Stealth and the domain
 * keep their state in PlayerData and only advance when tickActive is called every tick. isEnemy is
 * the shared target filter that dash, bloodlust and rulersAuthority use to decide who takes
 * damage.
 */
package dev.telralor.system;

import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.ShadowSoldier;
import dev.telralor.net.Payloads;
import dev.telralor.registry.ModItems;
import dev.telralor.registry.ModSounds;
import dev.telralor.shadow.ShadowArmy;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The active skills. */
public final class Skills {

    private Skills() {}

    /** Activation entry point for a skill. */
    public static void use(ServerPlayer player, Skill skill) {
        PlayerData d = PlayerDataManager.get(player);
        if (!d.hasSkill(skill)) {
            // The job-quest reason shows only when the skill needs a job and the player is not a
            // necromancer; a necromancer still below the level gets the level reason.
            String why = skill.needsJob && !d.isNecromancer()
                    ? "Complete the Job Change quest to unlock it."
                    : "Unlocks at Lv. " + skill.unlockLevel + ".";
            Notify.send(player, Payloads.Notify.WARNING, "SKILL LOCKED", "[" + skill.display + "] " + why);
            return;
        }
        // Stealth doubles as its own cancel
        if (skill == Skill.STEALTH && d.stealth) {
            endStealth(player, d);
            return;
        }
        // Returns before the cooldown and mana checks, so nothing is charged or started here for
        // Arise.
        if (skill == Skill.ARISE) {
            // Arise is handled entirely by ShadowArmy
            ShadowArmy.extract(player, false);
            return;
        }
        if (d.cooldowns[skill.ordinal()] > 0) {
            // Cooldowns are in ticks and are rounded up to whole seconds: 21 ticks gives
            // (21+19)/20 = 2s, and 20 ticks gives 1s.
            player.sendOverlayMessage(Component.literal("[" + skill.display + "] cooldown: " +
                    ((d.cooldowns[skill.ordinal()] + 19) / 20) + "s").withStyle(ChatFormatting.AQUA));
            return;
        }
        if (d.mana < skill.mana) {
            Notify.send(player, Payloads.Notify.WARNING, "NOT ENOUGH MP", "[" + skill.display + "] requires " + skill.mana + " MP.");
            return;
        }
        // Only the cases listed have bodies, and any other skill yields false and is not charged;
        // SHADOW_EXCHANGE passes on ShadowArmy's result, so a failed exchange costs nothing.
        boolean ok = switch (skill) {
            case DASH -> dash(player, d);
            case BLOODLUST -> bloodlust(player, d);
            case STEALTH -> {
                // Only the flag is set here; invisibility, mana drain and target clearing come
                // from tickActive on the next tick count divisible by 20.
                d.stealth = true;
                player.level().playSound(null, player.blockPosition(), ModSounds.DASH,
                        SoundSource.PLAYERS, 0.5f, 0.6f);
                yield true;
            }
            case RULERS_AUTHORITY -> rulersAuthority(player, d);
            case SHADOW_EXCHANGE -> ShadowArmy.shadowExchange(player);
            case MONARCHS_DOMAIN -> {
                // 600 ticks, which is 30 seconds at 20 ticks per second, counted down by
                // tickActive.
                d.domainTicks = 20 * 30;
                Notify.fx(player, Payloads.Fx.DOMAIN);
                player.level().playSound(null, player.blockPosition(), ModSounds.DOMAIN,
                        SoundSource.PLAYERS, 1.0f, 1.0f);
                Notify.send(player, Payloads.Notify.SHADOW, "MONARCH'S DOMAIN",
                        "Your shadows grow stronger within your domain.");
                yield true;
            }
            default -> false;
        };
        if (ok) {
            d.mana -= skill.mana;
            d.cooldowns[skill.ordinal()] = skill.cooldownTicks;
            PlayerDataManager.sync(player);
        }
    }

    /**
     * Ending the cloak restarts the full stealth cooldown, so the wait counts from when the cloak
     * drops. The early return makes a second call do nothing.
     */
    public static void endStealth(ServerPlayer player, PlayerData d) {
        if (!d.stealth) return;
        d.stealth = false;
        player.removeEffect(MobEffects.INVISIBILITY);
        d.cooldowns[Skill.STEALTH.ordinal()] = Skill.STEALTH.cooldownTicks;
        PlayerDataManager.sync(player);
    }

    /** Per-tick upkeep for toggle/duration skills. */
    public static void tickActive(ServerPlayer player, PlayerData d) {
        ServerLevel level = player.level();
        // Once per 20 ticks the cloak drains 3 MP; starting from 10 MP that is 7, 4, 1, then -2,
        // which is clamped to 0 and ends stealth. The 45-tick invisibility is renewed every 20
        // ticks, so it does not lapse while the cloak lasts.
        if (d.stealth && player.tickCount % 20 == 0) {
            d.mana -= 3f;
            if (d.mana <= 0) {
                d.mana = 0;
                endStealth(player, d);
            } else {
                SystemEngine.giveEffect(player, MobEffects.INVISIBILITY, 45, 0);
                // Untargetable while cloaked
                for (Mob mob : level.getEntitiesOfClass(Mob.class,
                        player.getBoundingBox().inflate(24))) {
                    // Only mobs within 24 blocks that are targeting this player are cleared, and
                    // only on drain ticks, so a mob can reacquire the player in between.
                    if (mob.getTarget() == player) mob.setTarget(null);
                }
            }
        }
        // Counts down every tick while the shadow buffs repeat every 20 ticks; the 45-tick effects
        // overlap, so owned soldiers within 20 blocks keep them until the domain ends.
        if (d.domainTicks > 0) {
            d.domainTicks--;
            if (player.tickCount % 20 == 0) {
                for (ShadowSoldier s : level.getEntitiesOfClass(ShadowSoldier.class,
                        player.getBoundingBox().inflate(20), s -> s.isOwnedBy(player))) {
                    SystemEngine.giveEffect(s, MobEffects.STRENGTH, 45, 1);
                    SystemEngine.giveEffect(s, MobEffects.SPEED, 45, 0);
                    SystemEngine.giveEffect(s, MobEffects.REGENERATION, 45, 1);
                }
            }
            // Violet dome ring
            if (player.tickCount % 5 == 0) {
                // The radius swings between 5.5 and 6.5 blocks, and the 24 points rotate 0.02 rad
                // per tick, so the ring pulses and turns.
                double r = 6 + Math.sin(player.tickCount * 0.05) * 0.5;
                for (int i = 0; i < 24; i++) {
                    double a = i * Math.PI * 2 / 24 + player.tickCount * 0.02;
                    level.sendParticles(VIOLET_DUST, player.getX() + Math.cos(a) * r,
                            player.getY() + 0.1, player.getZ() + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
        }
    }

    // ---- skill bodies --------------------------------------------------------

    private static boolean dash(ServerPlayer player, PlayerData d) {
        ServerLevel level = player.level();
        Vec3 look = player.getLookAngle();
        // Flattening the look vector keeps the dash level. Looking straight up or down leaves it
        // near zero, so the fallback takes the direction from yaw alone.
        Vec3 dir = new Vec3(look.x, 0, look.z).normalize();
        if (dir.lengthSqr() < 1.0E-4) dir = Vec3.directionFromRotation(0, player.getYRot());
        Vec3 start = player.position();
        player.setDeltaMovement(dir.x * 2.2, 0.25, dir.z * 2.2);
        // Marks the entity so the new velocity is sent to the client; without it the client would
        // not see the launch.
        player.hurtMarked = true;
        SystemEngine.giveEffect(player, MobEffects.SPEED, 50, 2);
        // STR 20 and AGI 10 give 4 + 5 + 1.5 = 10.5 damage.
        float dmg = 4f + d.stat(Stat.STR) * 0.25f + d.stat(Stat.AGI) * 0.15f;
        // Everything in a box from the start point to 7 blocks ahead is hit at once, on
        // activation, whether or not the player actually travels that far.
        AABB path = new AABB(start, start.add(dir.scale(7))).inflate(1.2, 1.0, 1.2);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, path,
                e -> e != player && isEnemy(player, e))) {
            e.hurtServer(level, level.damageSources().playerAttack(player), dmg);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, e.getX(), e.getY() + e.getBbHeight() * 0.5,
                    e.getZ(), 1, 0, 0, 0, 0);
        }
        // dash trail
        for (int i = 0; i < 12; i++) {
            Vec3 p = start.add(dir.scale(i * 0.55));
            level.sendParticles(ParticleTypes.CLOUD, p.x, p.y + 0.3, p.z, 1, 0.1, 0.1, 0.1, 0.01);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y + 1.0, p.z, 1, 0.2, 0.3, 0.2, 0.02);
        }
        level.playSound(null, player.blockPosition(), ModSounds.DASH, SoundSource.PLAYERS, 0.9f, 1.1f);
        Notify.fx(player, Payloads.Fx.DASH);
        return true;
    }

    private static boolean bloodlust(ServerPlayer player, PlayerData d) {
        ServerLevel level = player.level();
        int affected = 0;
        for (Mob mob : level.getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(14), m -> isEnemy(player, m))) {
            boolean boss = mob instanceof DungeonMob dm && dm.kind().boss;
            // Bosses get 40 ticks of slowness II and weakness I. Other enemies get 100 + SENSE
            // ticks of slowness VI and weakness III, so SENSE 20 gives 120 ticks.
            int dur = boss ? 40 : 100 + d.stat(Stat.SENSE);
            SystemEngine.giveEffect(mob, MobEffects.SLOWNESS, dur, boss ? 1 : 5);
            SystemEngine.giveEffect(mob, MobEffects.WEAKNESS, dur, boss ? 0 : 2);
            mob.getNavigation().stop();
            level.sendParticles(RED_DUST, mob.getX(), mob.getY() + mob.getBbHeight() + 0.3,
                    mob.getZ(), 6, 0.3, 0.2, 0.3, 0);
            affected++;
        }
        // Red aura ring
        for (int i = 0; i < 40; i++) {
            double a = i * Math.PI * 2 / 40;
            level.sendParticles(RED_DUST, player.getX() + Math.cos(a) * 2.5,
                    player.getY() + 1.0, player.getZ() + Math.sin(a) * 2.5, 1, 0, 0.4, 0, 0);
        }
        level.playSound(null, player.blockPosition(), ModSounds.BLOODLUST, SoundSource.PLAYERS, 1f, 1f);
        Notify.fx(player, Payloads.Fx.BLOODLUST);
        player.sendOverlayMessage(Component.literal("Bloodlust: " + affected + " enemies paralysed")
                .withStyle(ChatFormatting.DARK_RED));
        return true;
    }

    private static boolean rulersAuthority(ServerPlayer player, PlayerData d) {
        ServerLevel level = player.level();
        // Sneaking pulls targets in; otherwise they are thrown away.
        boolean pull = player.isShiftKeyDown();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // INT 30 gives 3 + 9 = 12 damage, or 15.6 with the orb in either hand.
        float dmg = 3f + d.stat(Stat.INT) * 0.3f;
        if (player.getMainHandItem().is(ModItems.ORB_OF_AVARICE)
                || player.getOffhandItem().is(ModItems.ORB_OF_AVARICE)) dmg *= 1.3f;
        for (Entity e : level.getEntities(player, player.getBoundingBox().inflate(12))) {
            // Aims at the entity's mid-height from the player's eye, so distance and cone are
            // measured to the body centre.
            Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(eye);
            double dist = to.length();
            if (dist > 12 || dist < 0.1) continue;
            // With both vectors unit length, a dot of 0.55 or more means within about 57 degrees
            // of the aim.
            if (to.normalize().dot(look) < 0.55) continue; // must be roughly in the aim cone
            if (e instanceof ShadowSoldier s && s.isOwnedBy(player)) continue;
            if (!(e instanceof LivingEntity) && !(e instanceof ItemEntity)) continue;
            Vec3 dir = to.normalize();
            // The pull speed grows with distance up to 1.6: at 5 blocks it is 0.9, and from about
            // 8.9 blocks it is capped. The push is a flat 2.2 outward plus 0.45 upward.
            Vec3 push = pull ? dir.scale(-Math.min(1.6, dist * 0.18)) : dir.scale(2.2).add(0, 0.45, 0);
            e.setDeltaMovement(push);
            e.hurtMarked = true;
            // Items and non-enemy creatures in the cone are still moved, but only enemies take
            // damage.
            if (e instanceof LivingEntity le && isEnemy(player, le)) {
                le.hurtServer(level, level.damageSources().indirectMagic(player, player), dmg);
            }
        }
        // beam of the authority
        for (int i = 1; i < 24; i++) {
            Vec3 p = eye.add(look.scale(i * 0.5));
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.x, p.y, p.z, 2, 0.15, 0.15, 0.15, 0.02);
        }
        level.playSound(null, player.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS,
                0.8f, pull ? 0.7f : 1.3f);
        return true;
    }

    /** Shared hostility test for skill/AOE targeting. */
    public static boolean isEnemy(ServerPlayer player, LivingEntity e) {
        if (e == player || !e.isAlive()) return false;
        // The ShadowSoldier check comes first, so another owner's soldier is always an enemy. Mobs
        // count when SystemEngine.isHostile says so or when they target this player; any other
        // living entity is never an enemy.
        if (e instanceof ShadowSoldier s) return !s.isOwnedBy(player);
        if (e instanceof Player) return false; // players are never enemies
        if (e instanceof Mob m) {
            return SystemEngine.isHostile(m) || m.getTarget() == player;
        }
        return false;
    }

    private static final DustParticleOptions RED_DUST =
            new DustParticleOptions(0xB01010, 1.6f);
    private static final DustParticleOptions VIOLET_DUST =
            new DustParticleOptions(0x7A4DFF, 1.4f);
}
