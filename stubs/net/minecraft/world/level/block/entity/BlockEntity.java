// Stand-in for the host: data kept at one block, saved as NBT with its id and position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    private final String id;
    private final BlockPos pos;

    protected BlockEntity(String id, BlockPos pos) {
        this.id = id;
        this.pos = pos.m_7949_();
    }

    public BlockPos m_58899_() {
        return pos;
    }

    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id);
        tag.m_128405_("x", pos.getX());
        tag.m_128405_("y", pos.getY());
        tag.m_128405_("z", pos.getZ());
        saveAdditional(tag);
        return tag;
    }

    public static BlockPos m_187472_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }

    public abstract void m_142466_(CompoundTag tag);

    protected abstract void saveAdditional(CompoundTag tag);

    public void m_6596_() {
    }
}
