// Stand-in for the host: who runs a command (console or player), where, and with what permission.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final String name;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;

    public CommandSourceStack(String name, MinecraftServer server, ServerLevel level, Vec3 position, int permission) {
        this.name = name;
        this.server = server;
        this.level = level;
        this.position = position;
        this.permission = permission;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Vec3 m_81371_() {
        return position;
    }

    public void m_81352_(Component message) {
        server.print("[error " + name + "] " + message.getString());
    }

    /**
     * broadcastToOps is ignored here; the game's command source also tells other operators the
     * feedback when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        server.print("[feedback " + name + "] " + message.get().getString());
    }
}
