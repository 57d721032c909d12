// Stand-in for the host: a block state (the stand-in's blocks have one state each).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    /** Writes a state as its block's id. */
    public static final Codec<BlockState> f_61039_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockState input) {
            return DataResult.success(ops.createString(input.getBlock().getId()));
        }

        @Override
        public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
            String id = ops.getStringValue(input);
            Block block = id == null ? null : Blocks.byId(id);
            return block == null ? DataResult.error("Unknown block: " + input) : DataResult.success(block.m_49966_());
        }
    };

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return block.getId();
    }
}
