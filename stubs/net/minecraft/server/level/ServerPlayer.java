// Stand-in for the host: a connected player, with a game mode and an operator flag.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, double x, double y, double z, GameProfile profile) {
        super(level, x, y, z, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean m_143403_(GameType mode) {
        if (mode == gameMode)
            return false;
        gameMode = mode;
        return true;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Creative and spectator players ignore every source here; in the game, damage that
        // bypasses invulnerability, such as falling out of the world, still hurts them.
        return m_5833_() || m_7500_();
    }

    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        level = target;
        this.yRot = yRot;
        this.xRot = xRot;
        setPos(x, y, z);
    }

    @Override
    public void m_213846_(Component message) {
        server.print("[chat " + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        server.print("[" + (actionBar ? "actionbar " : "chat ") + m_36316_().getName() + "] " + message.getString());
    }

    /** A dead player keeps its inventory only under keepInventory; otherwise it is dropped. */
    @Override
    protected void onDeath(DamageSource source) {
        if (!server.m_129900_().m_46170_(GameRules.f_46133_).m_46223_()) {
            Inventory inventory = m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                m_36176_(inventory.m_8020_(i), false);
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }
}
