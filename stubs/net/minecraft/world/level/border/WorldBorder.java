// Stand-in for the host: the world border; a size change over time advances 50 ms a tick.
package net.minecraft.world.level.border;

public class WorldBorder {
    private static final double MAX_SIZE = 5.9999968E7;
    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;
    private double lerpFrom;
    private double lerpTo = MAX_SIZE;
    private long lerpTotal;
    private long lerpLeft;
    private int warningBlocks = 5;

    public void m_61949_(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void m_61917_(double newSize) {
        size = lerpTo = newSize;
        lerpLeft = 0;
    }

    public void m_61952_(int blocks) {
        warningBlocks = blocks;
    }

    public double m_61963_() {
        return MAX_SIZE;
    }

    /** Moves the size from one value to another over the given milliseconds. */
    public void m_61919_(double from, double to, long millis) {
        size = lerpFrom = from;
        lerpTo = to;
        lerpTotal = lerpLeft = millis;
        if (millis <= 0)
            m_61917_(to);
    }

    public double m_6347_() {
        return centerX;
    }

    public double m_6345_() {
        return centerZ;
    }

    public double m_61959_() {
        return size;
    }

    public double getLerpTarget() {
        return lerpTo;
    }

    public int getWarningBlocks() {
        return warningBlocks;
    }

    /** One server tick: 50 ms of a running size change. */
    public void tick() {
        if (lerpLeft <= 0)
            return;
        lerpLeft = Math.max(0, lerpLeft - 50);
        size = lerpTo + (lerpFrom - lerpTo) * lerpLeft / lerpTotal;
    }
}
