// Stand-in for the host: world-wide settings (the difficulty).
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public class WorldData {
    private Difficulty difficulty = Difficulty.EASY;

    public Difficulty m_5472_() {
        return difficulty;
    }

    public void m_6166_(Difficulty difficulty) {
        this.difficulty = difficulty;
    }
}
