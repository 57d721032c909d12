// Stand-in for the host: a dimension of the server, with its loose entities, time and border.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final String name;
    private final WorldBorder border = new WorldBorder();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String name() {
        return name;
    }

    public WorldBorder m_6857_() {
        return border;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The loose (non-player) entities. */
    public List<Entity> getEntities() {
        return entities;
    }

    /** Entities and players of this level inside the box that pass the filter, except one. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        List<Entity> all = new ArrayList<>(entities);
        for (ServerPlayer player : server.m_6846_().m_11314_())
            if (player.serverLevel() == this)
                all.add(player);
        for (Entity entity : all)
            if (entity != except && box.contains(entity.getX(), entity.getY(), entity.getZ()) && filter.test(entity))
                found.add(entity);
        return found;
    }

    /**
     * Only advances time and border; the host also ticks entities and chunks.
     */
    public void tick() {
        gameTime++;
        border.tick();
    }
}
