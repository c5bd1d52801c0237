// Stand-in for Minecraft's net.minecraft.client.gui.Font: text measuring (6 pixels a character, 9-pixel lines).
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
