/*
 * Forge mod entry point; its constructor registers the shared UI networking when Forge builds the
 * mod.
 */
package dev.privanex.fps;

import dev.privanex.fps.shared.SharedUiNetworking;

import net.minecraftforge.fml.common.Mod;

@Mod(BattleRoyale.MOD_ID)
public class BattleRoyale {
    public static final String MOD_ID = "shuusfps";

    public BattleRoyale() {
        SharedUiNetworking.register();
    }
}
