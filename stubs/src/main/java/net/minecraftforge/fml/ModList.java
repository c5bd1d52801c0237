// Stand-in for Forge's net.minecraftforge.fml.ModList: which mods are loaded (this mod, forge, minecraft and the launch setting's optional mods).
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private volatile Set<String> loaded = Set.of("minecraft", "forge");

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Set by the stand-in loader. */
    public void setLoaded(Set<String> modIds) {
        loaded = Set.copyOf(modIds);
    }
}
