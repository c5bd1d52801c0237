// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: lets mods place HUD overlays around vanilla's (mod bus).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final String modId;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays, String modId) {
        this.overlays = overlays;
        this.modId = modId;
    }

    /** Inserts the overlay right after the given one. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        // An unknown other silently drops the overlay and a duplicate id is not refused; Forge
        // throws in both cases.
        List<Map.Entry<ResourceLocation, IGuiOverlay>> entries = new ArrayList<>(overlays.entrySet());
        overlays.clear();
        for (Map.Entry<ResourceLocation, IGuiOverlay> entry : entries) {
            overlays.put(entry.getKey(), entry.getValue());
            if (entry.getKey().equals(other)) overlays.put(new ResourceLocation(modId, id), overlay);
        }
    }
}
