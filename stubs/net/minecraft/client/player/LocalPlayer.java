// Stand-in for the host: the client's own player.
package net.minecraft.client.player;

import net.minecraft.resources.ResourceLocation;

import java.util.UUID;

public class LocalPlayer {
    private final UUID id;
    private final String name;

    public LocalPlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUUID() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The player's skin texture (none ships with the stand-in, so it draws as a placeholder). */
    public ResourceLocation m_108560_() {
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }
}
