// Stand-in for the host: a falling block (it stays where it is in the stand-in).
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class FallingBlockEntity extends Entity {
    public FallingBlockEntity(ServerLevel level, double x, double y, double z) {
        super("falling_block", level, x, y, z);
    }
}
