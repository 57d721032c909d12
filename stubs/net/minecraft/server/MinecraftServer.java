// Stand-in for the host: the server with its Overworld and Nether, players, rules, scoreboard and
// the task queue that runs on the server thread between ticks. Messages go to one output.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final Consumer<String> output;
    private final ServerLevel overworld = new ServerLevel(this, "overworld");
    private final ServerLevel nether = new ServerLevel(this, "nether");
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData = new WorldData();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(Path worldDir, Consumer<String> output) {
        this.worldDir = worldDir;
        this.output = output;
    }

    public void print(String line) {
        output.accept(line);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Queues the task for the server thread; it runs before the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null)
            task.run();
    }

    /** One tick: queued tasks, the START event, levels and players, then the END event. */
    public void tick() {
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        overworld.tick();
        nether.tick();
        for (ServerPlayer player : List.copyOf(playerList.m_11314_()))
            player.tickEffects();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
