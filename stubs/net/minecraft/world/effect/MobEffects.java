// Stand-in for the host: the status effects the mod uses.
package net.minecraft.world.effect;

public final class MobEffects {
    /** Regeneration: heals while it lasts. */
    public static final MobEffect f_19605_ = new MobEffect("regeneration");

    private MobEffects() {
    }
}
