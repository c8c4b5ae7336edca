// Stand-in for Minecraft's MutableComponent; not the real class.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.EnumSet;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    // Style is kept, though nothing the host prints shows it.
    private final EnumSet<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    private int color = -1;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent withStyle(ChatFormatting... f) {
        formats.addAll(Arrays.asList(f));
        return this;
    }

    public MutableComponent withColor(int rgb) {
        color = rgb;
        return this;
    }

    /** A translation resolves when read, so lang entries loaded later still apply. */
    @Override
    public String getString() { return key == null ? text : Language.getInstance().getOrDefault(key); }
}
