// Stand-in for Minecraft's net.minecraft.world.item.Item: an item kind, edible or not, with its use duration.
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final boolean edible;
    private final int useDuration;

    public Item(String name, boolean edible, int useDuration) {
        this.name = name;
        this.edible = edible;
        this.useDuration = useDuration;
    }

    /** isEdible */
    public boolean m_41472_() {
        return edible;
    }

    public int getUseDuration() {
        return useDuration;
    }

    /** Whether the use ends when released (bows) rather than when its time runs out. */
    public boolean useOnRelease() {
        return false;
    }

    public String getDescriptionId() {
        return "item.minecraft." + name;
    }

    @Override
    public String toString() {
        return name;
    }
}
