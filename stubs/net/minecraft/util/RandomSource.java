// Stand-in for the host: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            public double m_188500_() {
                return random.nextDouble();
            }
        };
    }

    /** A number from 0 to bound - 1. */
    int m_188503_(int bound);

    /** A number from 0 (included) to 1 (left out). */
    double m_188500_();
}
