// Stand-in for the host: a kind of item, registered under its id, with its stack size.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final ResourceLocation id;
    private final int maxStackSize;

    public Item(String id, int maxStackSize) {
        this.id = ResourceLocation.m_135820_(id);
        this.maxStackSize = maxStackSize;
        ForgeRegistries.ITEMS.register(this.id, this);
    }

    public ResourceLocation getId() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
