// Stand-in server: the scheduler. Main-thread tasks run on the console thread when their tick comes;
// async tasks run on a pool, and the console waits for them before it reads the next line.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
    final class Task implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Plugin plugin;
        final Runnable body;
        final boolean async;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable body, boolean async, long due, long period) {
            this.plugin = plugin; this.body = body; this.async = async; this.due = due; this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
    }

    private final StandInServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> queue = new ArrayList<>();
    private final List<Future<?>> running = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in async");
        t.setDaemon(true);
        return t;
    });
    private long tick;

    Scheduler(StandInServer server) { this.server = server; }

    private BukkitTask add(Plugin plugin, Runnable body, boolean async, long delay, long period) {
        // A delay of 0 makes the task due at the current tick, so the next settle runs it before
        // time moves on, whereas Bukkit runs it on the next server tick.
        Task t = new Task(plugin, body, async, tick + Math.max(0, delay), period);
        synchronized (this) { queue.add(t); }
        return t;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, false, 0, -1); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return add(p, r, true, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long d) { return add(p, r, false, d, -1); }
    /**
     * A zero or negative period becomes 1 here, so the task repeats every tick. Bukkit also turns
     * 0 into 1 but runs a task with a negative period only once.
     */
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long d, long period) { return add(p, r, false, d, Math.max(1, period)); }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : queue) if (t.plugin == plugin) t.cancelled = true;
    }

    /** Runs every task due by now, and waits for async work, until nothing is left to do. */
    public void settle() {
        while (true) {
            waitAsync();
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                queue.removeIf(t -> t.cancelled);
                for (Task t : queue) if (t.due <= tick) due.add(t);
                queue.removeAll(due);
            }
            if (due.isEmpty()) {
                synchronized (this) { if (running.isEmpty()) return; }
                continue;
            }
            due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
            for (Task t : due) {
                if (t.cancelled) continue;
                if (t.async) {
                    Future<?> f = pool.submit(() -> runSafely(t));
                    synchronized (this) { running.add(f); }
                } else {
                    runSafely(t);
                }
                if (t.period > 0 && !t.cancelled) {
                    t.due = tick + t.period;
                    synchronized (this) { queue.add(t); }
                }
            }
        }
    }

    private void waitAsync() {
        while (true) {
            Future<?> f;
            synchronized (this) {
                running.removeIf(Future::isDone);
                if (running.isEmpty()) return;
                f = running.get(0);
            }
            try {
                f.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                server.getLogger().log(Level.WARNING, "Async task did not finish", e);
                synchronized (this) { running.remove(f); }
            }
        }
    }

    private void runSafely(Task t) {
        if (!t.plugin.isEnabled()) return;
        try {
            t.body.run();
        } catch (Throwable e) {
            server.getLogger().log(Level.WARNING, "Task " + t.id + " of " + t.plugin.getName() + " threw", e);
        }
    }

    /** Moves time on by n ticks, running what falls due at each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick++;
            settle();
        }
    }

    void shutdown() { pool.shutdownNow(); }
}
