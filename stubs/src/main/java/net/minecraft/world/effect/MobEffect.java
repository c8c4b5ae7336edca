// Stand-in for Minecraft's MobEffect; not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * What an effect does: a hurt or heal every period ticks (halved per amplifier level), and/or one
 * attribute modifier scaled by level while it lasts.
 */
public class MobEffect {
    private final int period;
    private final float hurt;
    private final boolean lethal;
    private Holder<Attribute> attribute;
    private AttributeModifier modifier;

    /** period 0: no tick action; hurt below 0 heals; a non-lethal hurt stops at 1 health. */
    public MobEffect(int period, float hurt, boolean lethal) {
        this.period = period;
        this.hurt = hurt;
        this.lethal = lethal;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount,
                                          AttributeModifier.Operation op) {
        this.attribute = attribute;
        this.modifier = new AttributeModifier(id, amount, op);
        return this;
    }

    /** Called each tick while the effect lasts, with the ticks still to run. */
    public void applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier, int duration) {
        if (period == 0 || duration % Math.max(1, period >> amplifier) != 0) return;
        if (hurt < 0) entity.heal(-hurt);
        else if (lethal || entity.getHealth() > 1) entity.hurtServer(level, level.damageSources().magic(), hurt);
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        AttributeInstance inst = attribute == null ? null : entity.getAttribute(attribute);
        if (inst != null) inst.addOrUpdateTransientModifier(new AttributeModifier(modifier.id(),
                modifier.amount() * (amplifier + 1), modifier.operation()));
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        AttributeInstance inst = attribute == null ? null : entity.getAttribute(attribute);
        if (inst != null) inst.removeModifier(modifier.id());
    }
}
