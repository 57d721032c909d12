// Stand-in for the host: the client's own player.
package net.minecraft.client.player;

import net.minecraft.resources.ResourceLocation;

import java.util.UUID;

public class LocalPlayer {
    private final UUID id;

    public LocalPlayer(UUID id) {
        this.id = id;
    }

    public UUID getUUID() {
        return id;
    }

    /** The player's skin texture (none ships with the stand-in, so it draws as a placeholder). */
    public ResourceLocation m_108560_() {
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }
}
