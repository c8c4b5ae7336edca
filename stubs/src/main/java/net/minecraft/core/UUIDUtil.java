// Stand-in for Minecraft's UUIDUtil; not the real class.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;
import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    // A UUID is stored as four ints, most significant first.
    public static final Codec<UUID> CODEC = Codec.of(u -> {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }, t -> {
        int[] a = ((IntArrayTag) t).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    });

    private UUIDUtil() {}
}
