// Stand-in for the host: a kind of block, with one state and maybe a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.IdMapper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Function;

public class Block {
    /** Every block state, numbered. */
    public static final IdMapper<BlockState> f_49791_ = new IdMapper<>();

    private final String id;
    private final BlockState defaultState;
    private final Function<BlockPos, BlockEntity> blockEntityFactory;

    public Block(String id, Function<BlockPos, BlockEntity> blockEntityFactory) {
        this.id = id;
        this.blockEntityFactory = blockEntityFactory;
        this.defaultState = new BlockState(this);
        f_49791_.add(defaultState);
    }

    public String getId() {
        return id;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** A new block entity for this block at that position, or null when it has none. */
    public BlockEntity newBlockEntity(BlockPos pos) {
        return blockEntityFactory == null ? null : blockEntityFactory.apply(pos);
    }

    @Override
    public String toString() {
        return id;
    }
}
