// Stand-in for the host: block and section (16-block) coordinates.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** The section coordinate holding that block coordinate. */
    public static int m_123171_(int block) {
        return block >> 4;
    }

    /** The lowest block coordinate of that section. */
    public static int m_123223_(int section) {
        return section << 4;
    }
}
