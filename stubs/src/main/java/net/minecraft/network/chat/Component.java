// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat and tooltip text.
package net.minecraft.network.chat;

public interface Component {
    /** getContents */
    ComponentContents m_214077_();

    /** The resolved text, with the translations of the loaded lang files. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new ComponentContents.Literal(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, args));
    }
}
