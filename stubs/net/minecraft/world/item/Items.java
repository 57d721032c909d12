// Stand-in for the host: the items the mod names (registered under ids of the stand-in's own
// where the mod's callers do not tell what they are), and a diamond sword it looks up by id.
package net.minecraft.world.item;

public final class Items {
    /** Air: the empty stack's item, and what an unknown id gives. */
    public static final Item f_41852_ = new Item("minecraft:air", 64);
    public static final Item f_42407_ = new DyeableLeatherItem.Armor("minecraft:leather_helmet");
    public static final Item f_42408_ = new DyeableLeatherItem.Armor("minecraft:leather_chestplate");
    public static final Item f_42462_ = new DyeableLeatherItem.Armor("minecraft:leather_leggings");
    public static final Item f_42463_ = new DyeableLeatherItem.Armor("minecraft:leather_boots");
    public static final Item f_42741_ = new Item("minecraft:elytra", 1);
    public static final Item f_42390_ = new Item("minecraft:f_42390_", 64);
    public static final Item f_41996_ = new Item("minecraft:f_41996_", 64);
    public static final Item f_42409_ = new Item("minecraft:f_42409_", 64);
    public static final Item DIAMOND_SWORD = new Item("minecraft:diamond_sword", 1);

    private Items() {
    }
}
