package dev.telralor.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.telralor.data.PlayerData;
import dev.telralor.data.PlayerDataManager;
import dev.telralor.registry.ModItems;
import dev.telralor.system.Skills;
import dev.telralor.system.Stat;
import dev.telralor.system.SystemEngine;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Wires the System's combat math into vanilla damage:
 * <ul>
 *   <li>Hits by an awakened player end stealth with a damage bonus, may
 *       crit with a chance scaling with SENSE, get the Knight-Killer bonus
 *       against armored foes, and direct hits on non-players are reported
 *       to the System.</li>
 *   <li>Damage to an awakened player is scaled by VIT.</li>
 * </ul>
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * Runs at the head of hurtServer. Every multiplier applies to the raw amount, before vanilla
     * decides whether the hit lands. Stealth can therefore end and crit effects play even for hits
     * that are later ignored.
     */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
    private float telralor$systemDamage(float amount, @Local(argsOnly = true) ServerLevel level,
                                            @Local(argsOnly = true) DamageSource source) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Zero or negative damage skips every side effect.
        if (amount <= 0f) return amount;

        // Self-inflicted damage gets no attacker bonus.
        if (source.getEntity() instanceof ServerPlayer attacker && attacker != self) {
            PlayerData d = PlayerDataManager.get(attacker);
            if (d.awakened) {
                if (d.stealth) {
                    Skills.endStealth(attacker, d);
                    amount *= 1.5f; // the assassination bonus
                }
                // SENSE 10 gives 2% and SENSE 30 gives 12%. The 50% cap is reached at SENSE 106.
                // At SENSE 6 or below, the attacker never crits.
                double critChance = Math.min(0.50, 0.02 + (d.stat(Stat.SENSE) - 10) * 0.005);
                if (attacker.getRandom().nextDouble() < critChance) {
                    amount *= 1.8f;
                    level.sendParticles(ParticleTypes.CRIT, self.getX(),
                            self.getY() + self.getBbHeight() * 0.6, self.getZ(), 14, 0.3, 0.3, 0.3, 0.3);
                    level.playSound(null, self.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                            SoundSource.PLAYERS, 1.0f, 0.8f);
                }
                // The bonus needs the dagger in the main hand and an armor value of at least 4.
                // Stealth, crit and this bonus multiply together, up to 1.5 × 1.8 × 1.4 = 3.78×.
                if (attacker.getMainHandItem().is(ModItems.KNIGHT_KILLER) && self.getArmorValue() >= 4) {
                    amount *= 1.4f;
                }
                // Only direct hits on non-players are reported. For projectiles the direct entity
                // is not the attacker.
                if (source.getDirectEntity() == attacker && !(self instanceof ServerPlayer)) {
                    SystemEngine.onPlayerLandedHit(attacker);
                }
            }
        }

        if (self instanceof ServerPlayer victim) {
            PlayerData d = PlayerDataManager.get(victim);
            if (d.awakened) {
                // Applied after the attacker bonuses, so PvP hits get both. VIT 60 cuts 15%, and
                // the 40% cap starts near VIT 144.
                amount *= 1.0f - (float) Math.min(0.40, (d.stat(Stat.VIT) - 10) * 0.003);
            }
        }
        return amount;
    }
}
