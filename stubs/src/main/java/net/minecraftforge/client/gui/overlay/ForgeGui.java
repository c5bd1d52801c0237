// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: the HUD; renders the ordered overlays for a screen size.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui {
    /** The overlays in render order, vanilla's first; RegisterGuiOverlaysEvent inserts the mods'. */
    public static final Map<ResourceLocation, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    static {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) OVERLAYS.put(overlay.id(), overlay.overlay());
    }

    public int leftHeight;

    public boolean shouldDrawSurvivalElements() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91072_ != null && minecraft.f_91072_.canHurtPlayer();
    }

    public void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        leftHeight = 39;
        OVERLAYS.values().forEach(overlay -> overlay.render(this, graphics, partialTick, screenWidth, screenHeight));
    }
}
