// Stand-in for Minecraft's net.minecraft.util.Mth: maths helpers.
package net.minecraft.util;

public class Mth {
    /** clamp (double overload) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
