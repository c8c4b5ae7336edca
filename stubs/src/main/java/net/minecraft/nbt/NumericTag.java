// Stand-in for Minecraft's NumericTag; not the real class.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
