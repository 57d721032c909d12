// Stand-in for the host: the background executor for disk work. The stand-in server can wait
// until every task handed to it has finished.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService BACKGROUND = new AbstractExecutorService() {
        @Override
        public void execute(Runnable task) {
            PENDING.incrementAndGet();
            WORKERS.execute(() -> {
                try {
                    task.run();
                } finally {
                    synchronized (PENDING) {
                        PENDING.decrementAndGet();
                        PENDING.notifyAll();
                    }
                }
            });
        }

        // Shutdown does nothing, and the executor never reports being shut down or terminated,
        // unlike a real ExecutorService.
        @Override
        public void shutdown() {
        }

        @Override
        public java.util.List<Runnable> shutdownNow() {
            return java.util.List.of();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return false;
        }
    };

    private Util() {
    }

    public static ExecutorService m_183992_() {
        return BACKGROUND;
    }

    /** Blocks until no background task is queued or running. */
    public static void awaitBackgroundIdle() throws InterruptedException {
        synchronized (PENDING) {
            while (PENDING.get() > 0)
                PENDING.wait();
        }
    }
}
