// Stand-in for the host: a 16x16 column of sections from the bottom to the top of the world,
// and its block entities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import java.util.HashMap;
import java.util.Map;

public class LevelChunk {
    private final LevelChunkSection[] sections;
    private final int minSection;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(LevelChunkSection[] sections, int minSection) {
        this.sections = sections;
        this.minSection = minSection;
    }

    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    /** The section Y coordinate of the section at that index. */
    public int m_151568_(int index) {
        return index + minSection;
    }
}
