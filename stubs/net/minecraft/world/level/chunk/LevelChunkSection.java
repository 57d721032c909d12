// Stand-in for the host: one 16-block-high slice of a chunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final PalettedContainer<BlockState> states;

    public LevelChunkSection(PalettedContainer<BlockState> states) {
        this.states = states;
    }

    public PalettedContainer<BlockState> m_63019_() {
        return states;
    }

    public BlockState m_62982_(int x, int y, int z) {
        return states.m_63087_(x, y, z);
    }
}
