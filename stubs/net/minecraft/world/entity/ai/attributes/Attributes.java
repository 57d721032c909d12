// Stand-in for the host: the attributes the mod uses.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** Max health, 20 by default. */
    public static final Attribute f_22276_ = new Attribute("max_health", 20.0);

    private Attributes() {
    }
}
