// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/** Tasks due at a tick; the server moves time on one tick at a time. */
public class BukkitScheduler {
    private record Task(long dueTick, Runnable runnable) {
    }

    private final Server server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    /** Runs on the next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        tasks.add(new Task(currentTick + Math.max(1, delayTicks), task));
    }

    public boolean hasPendingTasks() {
        return !tasks.isEmpty();
    }

    /** Moves on one tick and runs the tasks due by then, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.dueTick() <= currentTick) {
                due.add(task);
            }
        }
        tasks.removeAll(due);
        for (Task task : due) {
            try {
                task.runnable().run();
            } catch (RuntimeException e) {
                server.report("Task failed", e);
            }
        }
    }
}
