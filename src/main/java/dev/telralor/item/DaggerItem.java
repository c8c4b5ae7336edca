package dev.telralor.item;

import dev.telralor.system.SystemEngine;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Magic daggers with a special effect named in the tooltip: venom,
 * swiftness, withering or lightning on hit; the armor breaker bonus
 * is not applied here.
 */
public class DaggerItem extends Item {

    /**
     * ARMOR_BREAKER only supplies tooltip text. hurtEnemy has no case for it, so it falls through
     * to the empty default.
     */
    public enum Effect {
        VENOM("Paralytic venom: poisons and slows the target."),
        ARMOR_BREAKER("+40% damage against armored foes."),
        SWIFT("Each hit grants a burst of speed."),
        WITHER("Demonic edge: withers the target's life."),
        STORM("Dragon's fury: lightning may strike the target.");

        public final String tooltip;
        Effect(String tooltip) { this.tooltip = tooltip; }
    }

    public final Effect effect;

    public DaggerItem(Properties properties, Effect effect) {
        super(properties);
        this.effect = effect;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        switch (effect) {
            case VENOM -> {
                SystemEngine.giveEffect(target, MobEffects.POISON, 100, 1);
                SystemEngine.giveEffect(target, MobEffects.SLOWNESS, 60, 2);
            }
            case SWIFT -> SystemEngine.giveEffect(attacker, MobEffects.SPEED, 60, 1);
            case WITHER -> SystemEngine.giveEffect(target, MobEffects.WITHER, 80, 1);
            case STORM -> {
                // There is a 20% chance per hit. The bolt can only be spawned when the target's
                // level is a ServerLevel.
                if (attacker.getRandom().nextFloat() < 0.20f && target.level() instanceof ServerLevel sl) {
                    // create can return null, so the strike is skipped entirely when no bolt is
                    // made.
                    LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(sl, EntitySpawnReason.TRIGGERED);
                    if (bolt != null) {
                        bolt.snapTo(target.getX(), target.getY(), target.getZ(), 0.0f, 0.0f);
                        // A visual-only bolt deals no damage and starts no fire itself. The fixed
                        // 8 points below are the only damage this effect applies.
                        bolt.setVisualOnly(true);
                        sl.addFreshEntity(bolt);
                        // The lightning damage source has no causing entity, so the mixin's
                        // attacker bonuses (stealth, crit, Knight-Killer) never scale these 8
                        // points.
                        // The melee hit just started the target's hurt cooldown, which would
                        // soak the bolt's 8 points; it is cleared first.
                        target.invulnerableTime = 0;
                        target.hurtServer(sl, sl.damageSources().lightningBolt(), 8.0f);
                    }
                }
            }
            default -> { }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.literal(effect.tooltip).withStyle(ChatFormatting.DARK_AQUA));
    }
}
