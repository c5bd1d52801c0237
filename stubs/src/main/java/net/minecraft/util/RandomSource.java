// Stand-in for Minecraft's net.minecraft.util.RandomSource: a seedable random source.
package net.minecraft.util;

import java.util.Random;

/**
 * A concrete class over java.util.Random here, where the game declares an interface.
 */
public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextFloat */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextLong */
    public long m_188505_() {
        return random.nextLong();
    }

    public double nextGaussian() {
        return random.nextGaussian();
    }
}
