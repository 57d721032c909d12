// Stand-in for the host: the enchantments the mod puts on the Drop Elytra.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44975_ = new Enchantment("minecraft:f_44975_");
    public static final Enchantment f_44963_ = new Enchantment("minecraft:f_44963_");

    private Enchantments() {
    }
}
