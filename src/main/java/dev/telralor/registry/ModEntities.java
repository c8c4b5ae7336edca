/*
 * Registers the mod's entity types in the built-in registry when the class loads: one type per
 * dungeon mob kind, plus the shadow soldier and the gate. It also keeps a map from each mob kind
 * to its type. Static initializers run in text order, so SHADOW and GATE register first, then the
 * static block registers one type for each kind. init then attaches default attributes to the
 * shadow and to each mob type, which needs those types to exist already.
 */
package dev.telralor.registry;

import dev.telralor.TelraLor;
import dev.telralor.entity.Appearance;
import dev.telralor.entity.DungeonMob;
import dev.telralor.entity.GateEntity;
import dev.telralor.entity.MobKind;
import dev.telralor.entity.ShadowSoldier;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Entity type registry: all dungeon mob kinds, shadow soldier and gate. */
public final class ModEntities {
    /**
     * This map must be declared above the static block, because initializers run in text order and
     * the block writes into it.
     */
    private static final Map<MobKind, EntityType<DungeonMob>> MOBS = new EnumMap<>(MobKind.class);

    public static final EntityType<ShadowSoldier> SHADOW = register("shadow_soldier",
            EntityType.Builder.of(ShadowSoldier::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).noSummon().noSave());

    public static final EntityType<GateEntity> GATE = register("gate",
            EntityType.Builder.of(GateEntity::new, MobCategory.MISC)
                    .sized(1.4f, 3.0f).clientTrackingRange(16).updateInterval(20));

    static {
        for (MobKind kind : MobKind.values()) {
            Appearance a = kind.appearance;
            // All kinds share the DungeonMob class; the factory captures kind so each type builds
            // mobs of its own kind. Boss kinds get a tracking range of 12 instead of 8.
            EntityType<DungeonMob> type = register(kind.id,
                    EntityType.Builder.of((t, level) -> new DungeonMob(t, level, kind), MobCategory.MONSTER)
                            .sized(a.width, a.height)
                            .clientTrackingRange(kind.boss ? 12 : 8)
                            .noLootTable());
            MOBS.put(kind, type);
        }
    }

    private ModEntities() {}

    /**
     * The same key is passed to build and to the registry, so the built type and its registry
     * entry carry the same id.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, TelraLor.id(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    /**
     * After class load the map holds an entry for every MobKind, so this returns a non-null type
     * for any kind.
     */
    public static EntityType<DungeonMob> type(MobKind kind) {
        return MOBS.get(kind);
    }

    public static void init() {
        FabricDefaultAttributeRegistry.register(SHADOW, ShadowSoldier.createAttributes());
        // The gate gets no attribute registration here; only the shadow and the mob types do.
        for (MobKind kind : MobKind.values()) {
            FabricDefaultAttributeRegistry.register(MOBS.get(kind), DungeonMob.createAttributes(kind));
        }
    }
}
