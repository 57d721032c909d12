// Stand-in for Forge: the item registry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ForgeRegistries {
    /**
     * Only ITEMS exists here, and register works at any time, whereas Forge freezes its registries
     * after loading.
     */
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>() {
        private final Map<ResourceLocation, Item> items = new LinkedHashMap<>();

        @Override
        public Item getValue(ResourceLocation id) {
            Item air = Items.f_41852_; // makes sure the vanilla items are registered
            return items.getOrDefault(id, air);
        }

        @Override
        public void register(ResourceLocation id, Item value) {
            items.put(id, value);
        }
    };

    private ForgeRegistries() {
    }
}
