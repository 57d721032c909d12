// Stand-in for the host: a sign's block entity, holding its text.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class SignBlockEntity extends BlockEntity {
    private String text = "";

    public SignBlockEntity(BlockPos pos) {
        super("minecraft:sign", pos);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        text = tag.getString("Text");
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        tag.putString("Text", text);
    }
}
