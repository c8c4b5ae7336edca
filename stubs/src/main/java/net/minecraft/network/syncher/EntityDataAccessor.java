// Stand-in for Minecraft's EntityDataAccessor; not the real class. Its identity names the slot, so no ids are counted.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    EntityDataAccessor() {}
}
