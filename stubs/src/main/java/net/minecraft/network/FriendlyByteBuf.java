// Stand-in for Minecraft's FriendlyByteBuf; not the real class. Wraps a netty buffer instead of extending it.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    /** Seven bits a byte, low first; the high bit says another byte follows. */
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    /**
     * No length cap here; vanilla rejects strings over 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        buf.writeBytes(b);
        return this;
    }

    public String readUtf() {
        byte[] b = new byte[readVarInt()];
        buf.readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** The root's type byte, then its payload. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        try {
            DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(buf));
            out.writeByte(tag.getId());
            tag.write(out);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * A type byte of 0 throws here, where vanilla reads it as a null tag; vanilla also caps how
     * much NBT is read.
     */
    public CompoundTag readNbt() {
        try {
            DataInputStream in = new DataInputStream(new ByteBufInputStream(buf));
            return (CompoundTag) Tag.read(in.readByte(), in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
