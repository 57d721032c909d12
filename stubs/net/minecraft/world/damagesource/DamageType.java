// Stand-in for the host: a kind of damage.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {
    }
}
