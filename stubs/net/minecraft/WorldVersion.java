// Stand-in for the host: the running game build's version.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public final class WorldVersion {
    private final DataVersion dataVersion = new DataVersion(3465);

    public DataVersion m_183476_() {
        return dataVersion;
    }
}
