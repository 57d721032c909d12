// Stand-in for the host: a projectile such as an arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class Projectile extends Entity {
    public Projectile(String kind, ServerLevel level, double x, double y, double z) {
        super(kind, level, x, y, z);
    }
}
