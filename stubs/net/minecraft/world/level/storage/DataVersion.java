// Stand-in for the host: a save-data version number.
package net.minecraft.world.level.storage;

public record DataVersion(int version) {
    public int m_193006_() {
        return version;
    }
}
