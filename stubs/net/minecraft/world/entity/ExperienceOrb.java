// Stand-in for the host: an experience orb.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(ServerLevel level, double x, double y, double z) {
        super("xp_orb", level, x, y, z);
    }
}
