package net.lorletix.oneblock.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * A single thread dedicated to database writes.
 *
 * One thread taking writes one at a time keeps the order in which they were
 * submitted, so two writes can never race each other.
 */
public final class DatabaseWriter {

    private final Plugin plugin;
    private final ExecutorService queue;
    /** Writes submitted and not yet finished. */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * volatile, so a submit on another thread sees shutdown() at once.
     */
    private volatile boolean closed;

    public DatabaseWriter(Plugin plugin) {
        this.plugin = plugin;
        // A daemon thread does not keep the JVM alive if shutdown() is never called.
        this.queue = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, plugin.getName() + "-DB");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Runs a write on the database thread, in the order it arrived. */
    public void submit(Runnable write) {
        if (closed) {
            // We are shutting down: run it on the calling thread rather than drop it, after the
            // writes still queued.
            runAfterQueue(write);
            return;
        }
        // The count goes up before execute, so pending() never misses a queued write. The rejected
        // path undoes it.
        pending.incrementAndGet();
        try {
            queue.execute(() -> {
                try {
                    run(write);
                } finally {
                    pending.decrementAndGet();
                }
            });
        } catch (RejectedExecutionException closedMeanwhile) {
            pending.decrementAndGet();
            runAfterQueue(write);
        }
    }

    /** Writes still in the queue. */
    public int pending() {
        return pending.get();
    }

    /** Waits (up to the timeout) for the queue to empty, then closes the thread. The
        deadline keeps a database that hangs from holding the server's shutdown too. */
    private static final long DRAIN_SECONDS = 10L;

    public void shutdown() {
        // closed is set before the queue stops, so submits that arrive during the drain run on
        // the calling thread once the drain is over.
        closed = true;
        queue.shutdown();
        try {
            if (queue.awaitTermination(DRAIN_SECONDS, TimeUnit.SECONDS)) return;
            plugin.getLogger().warning("Some database writes (" + pending.get() + ") did not finish within "
                    + DRAIN_SECONDS + " seconds and are given up on, so they do not hold up the server's shutdown.");
            queue.shutdownNow();
        } catch (InterruptedException interrupted) {
            // The interrupt flag is restored for the caller before the queue is stopped.
            Thread.currentThread().interrupt();
            queue.shutdownNow();
        }
    }

    /** Waits (up to the drain deadline) for the queued writes, then runs this one here. */
    private void runAfterQueue(Runnable write) {
        try {
            queue.awaitTermination(DRAIN_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
        run(write);
    }

    private void run(Runnable write) {
        try {
            write.run();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "A database write failed. The rest of the queue carries on.", t);
        }
    }
}
