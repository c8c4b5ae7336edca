// Stand-in for Minecraft's MobEffectInstance; not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** An effect on one entity: how long it has left and its level (amplifier 0 is level I). */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;

    /** ambient and visible only shape the particles, which the stand-in does not draw. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    /** A re-applied effect keeps the stronger level, or the longer time at the same level. */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** One server tick: applies the effect and counts down. False once it has run out. */
    public boolean tickServer(ServerLevel level, LivingEntity entity) {
        if (duration > 0) {
            effect.value().applyEffectTick(level, entity, amplifier, duration);
            duration--;
        }
        return duration > 0;
    }
}
