// Stand-in for Minecraft's MutableComponent; not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    // Style is kept, though nothing the host prints shows it.
    private final EnumSet<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    private int color = -1;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... f) {
        formats.addAll(Arrays.asList(f));
        return this;
    }

    public MutableComponent withColor(int rgb) {
        color = rgb;
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) {
            sb.append(text);
        } else {
            String pattern = Language.getInstance().getOrDefault(key);
            Object[] a = Arrays.stream(args).map(o -> o instanceof Component c ? c.getString() : o).toArray();
            sb.append(a.length == 0 ? pattern : String.format(pattern, a));
        }
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
