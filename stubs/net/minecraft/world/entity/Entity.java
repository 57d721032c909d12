// Stand-in for the host: something in a level, with a position, tags and persistent data.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Entity {
    private final String kind;
    protected UUID uuid = UUID.randomUUID();
    protected ServerLevel level;
    protected double x, y, z;
    protected float yRot, xRot;
    protected boolean onGround;
    protected boolean removed;
    private Vec3 motion = new Vec3(0, 0, 0);
    private int fireTicks;
    private final Set<String> tags = new LinkedHashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    public float f_19789_;

    public Entity(String kind, ServerLevel level, double x, double y, double z) {
        this.kind = kind;
        this.level = level;
        setPos(x, y, z);
    }

    public String kind() {
        return kind;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.getServer();
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Moves the entity; it stands on the ground when nothing but air is between it and the surface. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // The game sets onGround from collisions while the entity moves, not from the heightmap
        // when it is placed.
        onGround = level != null && y <= level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x), (int) Math.floor(z));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public Team m_5647_() {
        MinecraftServer server = m_20194_();
        return server == null ? null : server.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public Component m_7755_() {
        // Always the kind string here; the game gives the custom name or the type's translated
        // name.
        return Component.m_237113_(kind);
    }

    public boolean m_6084_() {
        return !removed;
    }

    /** Removes the entity from its level. */
    public void m_146870_() {
        removed = true;
        if (level != null)
            level.removeEntity(this);
    }

    public boolean m_20049_(String tag) {
        // Has no cap here; the game refuses a tag once an entity holds 1024.
        return tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean m_20096_() {
        return onGround;
    }

    /** The stand-in's world has no water or lava. */
    public boolean m_20069_() {
        return false;
    }

    public boolean m_20077_() {
        return false;
    }

    /** Nothing rides in the stand-in, so this is never a passenger. */
    public boolean m_20159_() {
        return false;
    }

    /**
     * Does nothing here; in the game this dismounts the entity from its vehicle.
     */
    public void m_8127_() {
    }

    public void m_20095_() {
        fireTicks = 0;
    }

    public void m_20334_(double x, double y, double z) {
        motion = new Vec3(x, y, z);
    }
}
