// Stand-in for the host: the current game version.
package net.minecraft;

public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion();

    private SharedConstants() {
    }

    public static WorldVersion m_183709_() {
        return CURRENT;
    }
}
