/*
 * Static helpers that reset players and clear the arena area. They switch the game mode of online
 * players, empty inventories and restore each player's condition, and remove loose entities around
 * the arena. The one-argument clearGroundItems takes center and size from ArenaSnapshot, so its
 * box is only meaningful after an arena config has been set.
 */
package dev.privanex.fps.arena;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

public final class ArenaSafety {
    private ArenaSafety() {}

    public static void setAllPlayersAdventure(MinecraftServer server) {
        // Applies to every online player, including those in creative or spectator, unlike the
        // survival variant below.
        for (ServerPlayer p : server.m_6846_().m_11314_())
            p.m_143403_(GameType.ADVENTURE);
    }

    /**
     * Creative and spectator players are left as they are, so a match start leaves them out.
     */
    public static void setAllPlayersSurvival(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (!p.m_5833_() && !p.m_7500_())
                p.m_143403_(GameType.SURVIVAL);
    }

    public static void clearPlayerInventories(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Besides emptying the inventory, each player's health is set to their max, the food
            // data is set to 20 and 20f, the movement vector is zeroed and f_19789_ is reset to 0.
            p.m_150109_().m_6211_();
            p.f_36096_.m_38946_();
            p.m_21153_(p.m_21233_());
            p.m_36324_().m_38707_(20, 20f);
            p.m_20095_();
            p.m_21219_();
            p.m_20334_(0, 0, 0);
            p.f_19789_ = 0f;
        }
    }

    public static void clearGroundItems(MinecraftServer server) {
        clearGroundItems(server.m_129783_(), ArenaSnapshot.getCenterX(), ArenaSnapshot.getCenterZ(),
                ArenaSnapshot.getSize());
    }

    public static void clearGroundItems(ServerLevel level, double centerX, double centerZ, int size) {
        // Example: a size of 100 gives a margin of 50 + 16 = 66, so the box spans
        // centerX-66..centerX+66 and centerZ-66..centerZ+66, covering the level's full height
        // range.
        double margin = size / 2d + 16d;
        AABB area = new AABB(centerX - margin, level.m_141937_(), centerZ - margin,
                centerX + margin, level.m_151558_(), centerZ + margin);
        // The null first argument excludes no entity, and only item drops, primed TNT, falling
        // blocks, experience orbs and projectiles match; players and mobs are never removed.
        List<Entity> leftovers = level.m_6249_((Entity) null, area, e -> e instanceof ItemEntity
                || e instanceof PrimedTnt
                || e instanceof FallingBlockEntity
                || e instanceof ExperienceOrb
                || e instanceof Projectile);
        leftovers.forEach(Entity::m_146870_);
    }
}
