// Stand-in for the host: the server (and its one game client) that the mod runs in. It loads the
// mod as Forge does, posts the events the mod subscribes to where the host would, and takes
// console lines: "/command" as the console, "<player> /command" as a player, and the lines below.
// Its one argument is the world folder.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class StandInServer {
    final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Every player that ever joined, online or not, so a player who comes back is the same one. */
    final Map<String, ServerPlayer> knownPlayers = new HashMap<>();
    private final PlayerConsole players = new PlayerConsole(this);
    private final WorldConsole world = new WorldConsole(this);
    private final ClientConsole client = new ClientConsole(this);
    private boolean stopped;

    public StandInServer(Path worldDir, Consumer<String> output) {
        ModLoader.loadOnce();
        server = new MinecraftServer(worldDir, output);
        client.reset();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: StandInServer <world folder>");
            System.exit(2);
        }
        StandInServer standIn = new StandInServer(Path.of(args[0]), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!standIn.stopped && (line = in.readLine()) != null)
            standIn.run(line);
        standIn.stop();
        System.exit(0);
    }

    public MinecraftServer server() {
        return server;
    }

    /** Draws one client frame (the player-list key held when tab) with the given graphics. */
    public void drawFrame(GuiGraphics graphics, boolean tab) {
        client.draw(graphics, tab);
    }

    void print(String line) {
        server.print(line);
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#"))
            return;
        try {
            if (line.trim().startsWith("/")) {
                ServerLevel overworld = server.m_129783_();
                // The console runs commands as a source named "console" at permission level 4,
                // standing at the top of the column at 0, 0; a vanilla server's own source is
                // named "Server" and stands at the world spawn point.
                command(new CommandSourceStack("console", server, overworld, spawn(overworld), 4), line.trim());
            } else if (core(words) || players.run(words) || world.run(words) || client.run(words)) {
                return;
            } else if (words.length > 1 && words[1].startsWith("/")) {
                ServerPlayer player = online(words[0]);
                String name = player.m_36316_().getName();
                command(new CommandSourceStack(name, server, player.serverLevel(),
                        new Vec3(player.getX(), player.getY(), player.getZ()),
                        server.m_6846_().m_11303_(player.m_36316_()) ? 4 : 0), line.trim().substring(words[0].length()).trim());
            } else {
                print("Unknown console line: " + line.trim());
            }
        } catch (IllegalArgumentException e) {
            print(e.getMessage());
        }
    }

    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.substring(1), source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_(
                    "An unexpected error occurred trying to execute that command: " + e));
        }
    }

    private boolean core(String[] words) {
        switch (words[0]) {
            case "join" -> join(arg(words, 1), words.length > 2 && words[2].equals("op"));
            case "leave" -> leave(online(arg(words, 1)));
            case "tick" -> {
                // Nothing here ticks on its own: the world only moves on by tick lines, one tick
                // per count, whereas a vanilla server ticks by itself twenty times a second.
                int count = words.length > 1 ? number(words[1]) : 1;
                for (int i = 0; i < count; i++)
                    server.tick();
            }
            case "wait" -> {
                try {
                    Util.awaitBackgroundIdle();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                server.runTasks();
            }
            case "stop" -> stop();
            default -> {
                return false;
            }
        }
        return true;
    }

    static String arg(String[] words, int index) {
        if (index >= words.length)
            throw new IllegalArgumentException("Missing argument " + index + " for " + words[0]);
        return words[index];
    }

    static int number(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + word);
        }
    }

    static double decimal(String word) {
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + word);
        }
    }

    static Vec3 spawn(ServerLevel level) {
        return new Vec3(0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
    }

    ServerPlayer online(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null)
            throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    /** A new player starts at world spawn in survival; one who comes back is where it left. */
    void join(String name, boolean op) {
        if (server.m_6846_().getPlayerByName(name) != null)
            throw new IllegalArgumentException(name + " is already online");
        ServerPlayer player = knownPlayers.computeIfAbsent(name, n -> {
            ServerLevel overworld = server.m_129783_();
            Vec3 spawn = spawn(overworld);
            // A new player is placed exactly at the centre of the column at 0, 0, with none of
            // vanilla's spread around the spawn point, and a returning player comes from this
            // in-memory map rather than from saved player data.
            return new ServerPlayer(server, overworld, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
                    new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)), n));
        });
        server.m_6846_().setOp(player.m_36316_(), op);
        server.m_6846_().m_11314_().add(player);
        client.onJoin(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        client.onLeave(player);
    }

    /** Stops the server: the stopping event, every player logs out, then the stopped event. */
    public void stop() {
        if (stopped)
            return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_()))
            leave(player);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
