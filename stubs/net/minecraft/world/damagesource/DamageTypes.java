// Stand-in for the host: the damage types the mod and the stand-in console name.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

import java.util.List;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268671_ = ResourceKey.create("minecraft:f_268671_");
    public static final ResourceKey<DamageType> f_268576_ = ResourceKey.create("minecraft:f_268576_");
    public static final ResourceKey<DamageType> GENERIC = ResourceKey.create("minecraft:generic");
    public static final ResourceKey<DamageType> FALL = ResourceKey.create("minecraft:fall");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.create("minecraft:player_attack");

    private DamageTypes() {
    }

    /** The type with that id's path, or null. */
    public static ResourceKey<DamageType> byName(String name) {
        for (ResourceKey<DamageType> key : List.of(f_268671_, f_268576_, GENERIC, FALL, PLAYER_ATTACK))
            if (key.location().getPath().equals(name))
                return key;
        return null;
    }
}
