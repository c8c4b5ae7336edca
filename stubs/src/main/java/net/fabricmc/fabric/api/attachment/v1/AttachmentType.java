// Stand-in for Fabric's AttachmentType; not the real class.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

/**
 * A key for a value kept on an Entity (getAttached/setAttached). Compared by identity. The host saves
 * the persistent ones through persistenceCodec() on leave, reads them back on join, and carries the
 * copyOnDeath() ones to the respawned player.
 */
public final class AttachmentType<A> {
    /** Every type created, in creation order. */
    public static final List<AttachmentType<?>> ALL = new CopyOnWriteArrayList<>();

    private final Identifier identifier;
    private final Codec<A> persistenceCodec;
    private final boolean copyOnDeath;

    AttachmentType(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
        this.copyOnDeath = copyOnDeath;
    }

    public Identifier identifier() {
        return identifier;
    }

    /** Null when the type is not persistent. */
    public Codec<A> persistenceCodec() {
        return persistenceCodec;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }
}
