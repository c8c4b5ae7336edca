// Stand-in for Minecraft's DamageSource; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: the entity that hit directly (a fireball, say) and the one behind it. */
public class DamageSource {
    public final boolean bypassesArmor;
    private final Entity direct, causing;

    public DamageSource(Entity direct, Entity causing, boolean bypassesArmor) {
        this.direct = direct;
        this.causing = causing;
        this.bypassesArmor = bypassesArmor;
    }

    public Entity getEntity() { return causing; }

    public Entity getDirectEntity() { return direct; }
}
