// Stand-in for Minecraft's EntityType; not the real class. Makes entities of one kind through its factory.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** The type is raw so a lambda's result alone fixes T (ModEntities passes lambdas to Builder.of). */
    @FunctionalInterface
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        T create(EntityType type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean canSummon, canSerialize;
    private final String descriptionId;

    private EntityType(Builder<T> b, ResourceKey<EntityType<?>> key) {
        factory = b.factory;
        category = b.category;
        dimensions = b.dimensions;
        canSummon = b.canSummon;
        canSerialize = b.canSerialize;
        descriptionId = "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }

    /** A new entity, not yet in the level; null for a type no factory makes (the player). */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    public MobCategory getCategory() { return category; }

    public EntityDimensions getDimensions() { return dimensions; }

    public Component getDescription() { return Component.translatable(descriptionId); }

    public boolean canSummon() { return canSummon; }

    public boolean canSerialize() { return canSerialize; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean canSummon = true, canSerialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> noSummon() {
            canSummon = false;
            return this;
        }

        public Builder<T> noSave() {
            canSerialize = false;
            return this;
        }

        // Tracking ranges and loot tables do not exist in the stand-in (ServerLevel tracks at one range).
        public Builder<T> clientTrackingRange(int chunks) { return this; }

        public Builder<T> updateInterval(int ticks) { return this; }

        public Builder<T> noLootTable() { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(this, key); }
    }
}
