// Stand-in for Minecraft's net.minecraft.world.item.BowItem: drawn while used, shot on release.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String name) {
        super(name, false, 72000);
    }

    @Override
    public boolean useOnRelease() {
        return true;
    }
}
