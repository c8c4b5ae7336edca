// Stand-in for Fabric's AttachmentRegistry; not the real class.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private AttachmentRegistry() {}

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
        Builder<A> b = new Builder<>();
        setup.accept(b);
        AttachmentType<A> type = new AttachmentType<>(id, b.codec, b.copyOnDeath);
        AttachmentType.ALL.add(type);
        return type;
    }

    public static final class Builder<A> {
        private Codec<A> codec;
        private boolean copyOnDeath;

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        // Only getAttachedOrCreate would use it, and nothing here calls that.
        public Builder<A> initializer(Supplier<A> initializer) {
            // Drops the supplier, where Fabric keeps it as the default value.
            return this;
        }

        public Builder<A> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }
    }
}
