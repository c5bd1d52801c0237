// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents: literal text or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

/**
 * Resolves text with String.format, which throws on some templates that the game would show
 * unformatted instead.
 */
public interface ComponentContents {
    String resolve();

    record Literal(String text) implements ComponentContents {
        @Override
        public String resolve() {
            return text;
        }

        @Override
        public String toString() {
            return "literal{" + text + "}";
        }
    }

    record Translatable(String key, Object[] args) implements ComponentContents {
        @Override
        public String resolve() {
            Object[] resolved = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray();
            return String.format(Language.get(key), resolved);
        }

        @Override
        public String toString() {
            return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        }
    }
}
