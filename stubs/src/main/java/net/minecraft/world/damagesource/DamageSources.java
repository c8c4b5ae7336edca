// Stand-in for Minecraft's DamageSources; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources of one level (reached through level.damageSources()). */
public class DamageSources {
    /**
     * Each call makes a new source; Minecraft returns one cached instance for each level.
     */
    public DamageSource generic() { return new DamageSource(null, null, false); }

    public DamageSource magic() { return new DamageSource(null, null, true); }

    public DamageSource lightningBolt() { return new DamageSource(null, null, false); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(mob, mob, false); }

    public DamageSource playerAttack(Player player) { return new DamageSource(player, player, false); }

    public DamageSource indirectMagic(Entity direct, Entity cause) { return new DamageSource(direct, cause, true); }

    public DamageSource fireball(Entity fireball, Entity owner) { return new DamageSource(fireball, owner, false); }
}
