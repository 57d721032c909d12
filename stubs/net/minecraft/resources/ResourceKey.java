// Stand-in for the host: a typed id (a dimension, a damage type).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> create(String id) {
        return new ResourceKey<>(ResourceLocation.m_135820_(id));
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
