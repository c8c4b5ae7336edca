// Stand-in for Minecraft's MutableComponent; not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    // Style and colour only tint the text on screen; nothing the host prints shows them.
    public MutableComponent withStyle(ChatFormatting... f) {
        return this;
    }

    public MutableComponent withColor(int rgb) {
        return this;
    }

    /** A translation resolves when read, so lang entries loaded later still apply. */
    @Override
    public String getString() { return key == null ? text : Language.getInstance().getOrDefault(key); }
}
