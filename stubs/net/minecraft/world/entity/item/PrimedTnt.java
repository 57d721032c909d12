// Stand-in for the host: lit TNT (it does not explode in the stand-in).
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class PrimedTnt extends Entity {
    public PrimedTnt(ServerLevel level, double x, double y, double z) {
        super("tnt", level, x, y, z);
    }
}
