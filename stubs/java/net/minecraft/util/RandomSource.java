// Stand-in for Minecraft's net.minecraft.util.RandomSource (1.20.1, SRG names): a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public double m_188500_() { return random.nextDouble(); }
            public float m_188501_() { return random.nextFloat(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
        };
    }
}
