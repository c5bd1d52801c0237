// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records each draw call with its arguments instead of rendering.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<Call> calls = new ArrayList<>();

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // The corners are recorded as passed; vanilla's fill reorders them before drawing.
        calls.add(new Call("fill", x1, y1, x2, y2, color));
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        calls.add(new Call("fillGradient", x1, y1, x2, y2, colorTop, colorBottom));
    }

    /** blit from a 256x256 texture */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        calls.add(new Call("blit", texture, x, y, u, v, width, height));
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        calls.add(new Call("drawString", text, x, y, color, shadow));
        return x + font.m_92895_(text);
    }

    public record Call(String name, Object... args) {
        @Override
        public String toString() {
            return name + java.util.Arrays.toString(args);
        }
    }
}
