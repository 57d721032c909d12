// Stand-in for Forge: a registry of values by id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value under that id, or the registry's default (air for items) when there is none. */
    V getValue(ResourceLocation id);

    void register(ResourceLocation id, V value);
}
