// Stand-in for Minecraft's MobEffects; not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** The vanilla effects the mod gives, registered under minecraft:. */
public final class MobEffects {
    /**
     * These effects carry only a period, a hurt amount and at most one modifier; Minecraft's
     * effects also have a category and a colour.
     */
    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect(0, 0, false)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect(0, 0, false)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> STRENGTH = register("strength", new MobEffect(0, 0, false)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3, Operation.ADD_VALUE));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(0, 0, false)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4, Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(25, 1, false));
    public static final Holder<MobEffect> WITHER = register("wither", new MobEffect(40, 1, true));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(50, -1, false));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(0, 0, false));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(0, 0, false));

    private static Identifier id(String path) { return Identifier.withDefaultNamespace(path); }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id(name), effect);
    }
}
