// Stand-in for Minecraft's FloatTag; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    @Override public byte getId() { return 5; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public Number box() { return value; }
    @Override public String toString() { return value + "f"; }
}
