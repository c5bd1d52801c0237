// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: vanilla's left-column HUD rows (health, armor), which stack up leftHeight.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public enum VanillaGuiOverlay {
    /**
     * Adds a fixed 10 and draws nothing; Forge's version grows with the rows of hearts and draws
     * only in survival.
     */
    PLAYER_HEALTH("player_health", (gui, graphics, partialTick, width, height) -> gui.leftHeight += 10),
    ARMOR_LEVEL("armor_level", (gui, graphics, partialTick, width, height) -> {
        if (Minecraft.m_91087_().f_91074_.m_21133_(Attributes.f_22284_) > 0) gui.leftHeight += 10;
    });

    private final ResourceLocation id;
    private final IGuiOverlay overlay;

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        this.id = new ResourceLocation("minecraft", id);
        this.overlay = overlay;
    }

    public ResourceLocation id() {
        return id;
    }

    public IGuiOverlay overlay() {
        return overlay;
    }
}
