// Stand-in for the host: the blocks of the stand-in's flat world, and a sign.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.SignBlockEntity;

public final class Blocks {
    /** Air. */
    public static final Block f_50016_ = new Block("minecraft:air", null);
    public static final Block STONE = new Block("minecraft:stone", null);
    public static final Block DIRT = new Block("minecraft:dirt", null);
    public static final Block GRASS_BLOCK = new Block("minecraft:grass_block", null);
    public static final Block BEDROCK = new Block("minecraft:bedrock", null);
    public static final Block SIGN = new Block("minecraft:oak_sign", SignBlockEntity::new);

    private Blocks() {
    }

    /** The block with that id ("stone" or "minecraft:stone"), or null. */
    public static Block byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        if (full.equals("minecraft:sign"))
            full = SIGN.getId();
        for (var state : Block.f_49791_.values())
            if (state.getBlock().getId().equals(full))
                return state.getBlock();
        return null;
    }
}
