// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a component with a colour and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * Keeps a single formatting as its colour; each withStyle call replaces it, even with a non-colour
 * format, where the game merges formats into a style.
 */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        color = format;
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public ChatFormatting getColor() {
        return color;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.resolve());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        return "MutableComponent{contents=" + contents + ", siblings=" + siblings + ", color=" + color + "}";
    }
}
