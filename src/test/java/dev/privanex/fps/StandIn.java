package dev.privanex.fps;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** Starts the stand-in server in-process on a world folder and types console lines into it. */
public final class StandIn implements AutoCloseable {
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final StandInServer server;

    public StandIn(Path world) {
        server = new StandInServer(world, output::add);
    }

    /** Runs the lines and returns what they printed. */
    public List<String> run(String... lines) {
        int from = output.size();
        for (String line : lines)
            server.run(line);
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    public StandInServer server() {
        return server;
    }

    @Override
    public void close() {
        server.stop();
    }
}
