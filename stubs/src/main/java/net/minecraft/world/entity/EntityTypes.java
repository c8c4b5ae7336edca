// Stand-in for Minecraft's EntityTypes; not the real class. The vanilla types the mod names, registered
// under minecraft:. Each vanilla mob is a plain mob, or a hostile one that hunts players for monsters.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.Level;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f).noSummon().noSave());
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            EntityType.Builder.of(LightningBolt::new, MobCategory.MISC).sized(0f, 0f).noSave());
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball",
            EntityType.Builder.<SmallFireball>of(SmallFireball::new, MobCategory.MISC).sized(0.3125f, 0.3125f));

    /**
     * Each of these vanilla kinds is a Plain or a Hostile with shared AI; in Minecraft each has
     * its own class and behaviour.
     */
    public static final EntityType<Plain> WOLF = plain("wolf", 0.6f, 0.85f, 8, 4);
    public static final EntityType<Plain> FOX = plain("fox", 0.6f, 0.7f, 10, 2);
    public static final EntityType<Plain> POLAR_BEAR = plain("polar_bear", 1.4f, 1.4f, 30, 6);
    /**
     * The iron golem is filed as a creature here; Minecraft puts it in the misc category.
     */
    public static final EntityType<Plain> IRON_GOLEM = plain("iron_golem", 1.4f, 2.7f, 100, 15);
    public static final EntityType<Hostile> ENDER_DRAGON = hostile("ender_dragon", 16f, 8f, 200, 10);
    public static final EntityType<Hostile> WITHER = hostile("wither", 0.9f, 3.5f, 300, 8);
    public static final EntityType<Hostile> RAVAGER = hostile("ravager", 1.95f, 2.2f, 100, 12);
    public static final EntityType<Hostile> HOGLIN = hostile("hoglin", 1.4f, 1.4f, 40, 6);
    public static final EntityType<Hostile> ZOGLIN = hostile("zoglin", 1.4f, 1.4f, 40, 6);
    public static final EntityType<Hostile> WARDEN = hostile("warden", 0.9f, 2.9f, 500, 30);
    public static final EntityType<Hostile> PIGLIN_BRUTE = hostile("piglin_brute", 0.6f, 1.95f, 50, 7);
    public static final EntityType<Hostile> VINDICATOR = hostile("vindicator", 0.6f, 1.95f, 24, 5);
    public static final EntityType<Hostile> SPIDER = hostile("spider", 1.4f, 0.9f, 16, 2);
    public static final EntityType<Hostile> CAVE_SPIDER = hostile("cave_spider", 0.7f, 0.5f, 12, 2);
    public static final EntityType<Hostile> SILVERFISH = hostile("silverfish", 0.4f, 0.3f, 8, 1);
    public static final EntityType<Hostile> ENDERMITE = hostile("endermite", 0.4f, 0.3f, 8, 2);

    static {
        FabricDefaultAttributeRegistry.register(PLAYER, Player.createAttributes());
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    private static EntityType<Plain> plain(String id, float w, float h, double health, double damage) {
        return mob(register(id, EntityType.Builder.of(Plain::new, MobCategory.CREATURE).sized(w, h)), health, damage);
    }

    private static EntityType<Hostile> hostile(String id, float w, float h, double health, double damage) {
        return mob(register(id, EntityType.Builder.of(Hostile::new, MobCategory.MONSTER).sized(w, h)), health, damage);
    }

    /**
     * Every mob moves at 0.25; in Minecraft movement speed differs by kind, and a wolf or spider
     * has 0.3.
     */
    private static <T extends Mob> EntityType<T> mob(EntityType<T> type, double health, double damage) {
        FabricDefaultAttributeRegistry.register(type, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ATTACK_DAMAGE, damage).add(Attributes.MOVEMENT_SPEED, 0.25));
        return type;
    }

    /** A vanilla animal or golem: it stands and takes hits. */
    public static class Plain extends PathfinderMob {
        public Plain(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
    }

    /** A vanilla monster: strikes back and hunts the nearest player in reach. */
    public static class Hostile extends Monster {
        public Hostile(EntityType<? extends Monster> type, Level level) { super(type, level); }

        @Override
        protected void registerGoals() {
            goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
            targetSelector.addGoal(1, new HurtByTargetGoal(this));
            targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }
}
