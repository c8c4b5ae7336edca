// Stand-in for Minecraft's ValueInput; not the real class. Reads from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;

public class ValueInput {
    public final CompoundTag tag;

    public ValueInput(CompoundTag tag) { this.tag = tag; }

    public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable(tag.get(key)).map(codec::decode); }
    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }
    public boolean getBooleanOr(String key, boolean def) { return tag.getBooleanOr(key, def); }
}
