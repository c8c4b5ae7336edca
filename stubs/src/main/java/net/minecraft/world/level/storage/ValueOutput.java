// Stand-in for Minecraft's ValueOutput; not the real class. Writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

public class ValueOutput {
    public final CompoundTag tag;

    public ValueOutput(CompoundTag tag) { this.tag = tag; }

    public <T> void store(String key, Codec<T> codec, T value) { tag.put(key, codec.encode(value)); }
    public void putInt(String key, int v) { tag.putInt(key, v); }
    public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }
}
