// Stand-in for Minecraft's CompoundTag; not the real class.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(t -> t, t -> (CompoundTag) t);

    // Insertion order keeps the printed form stable.
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads until an end byte with no size or depth limit; Minecraft counts bytes and nesting
     * through an NbtAccounter and throws past its limit.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag c = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) {
            String key = in.readUTF();
            c.tags.put(key, Tag.read(id, in));
        }
        return c;
    }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int v) { tags.put(key, new IntTag(v)); }
    public void putLong(String key, long v) { tags.put(key, new LongTag(v)); }
    public void putFloat(String key, float v) { tags.put(key, new FloatTag(v)); }
    public void putDouble(String key, double v) { tags.put(key, new DoubleTag(v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { tags.put(key, new StringTag(v)); }
    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    public Tag get(String key) { return tags.get(key); }

    private Optional<Number> number(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty();
    }

    public int getIntOr(String key, int def) { return number(key).map(Number::intValue).orElse(def); }
    public long getLongOr(String key, long def) { return number(key).map(Number::longValue).orElse(def); }
    public float getFloatOr(String key, float def) { return number(key).map(Number::floatValue).orElse(def); }
    public double getDoubleOr(String key, double def) { return number(key).map(Number::doubleValue).orElse(def); }
    public boolean getBooleanOr(String key, boolean def) { return number(key).map(n -> n.byteValue() != 0).orElse(def); }
    public String getStringOr(String key, String def) { return tags.get(key) instanceof StringTag s ? s.value() : def; }
    public Optional<int[]> getIntArray(String key) { return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.value()) : Optional.empty(); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override
    public String toString() {
        // Keys are printed raw in this stub; Minecraft quotes keys that are not plain identifiers.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
