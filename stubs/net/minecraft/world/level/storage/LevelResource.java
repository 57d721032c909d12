// Stand-in for the host: a folder or file inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    /** The world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");
}
