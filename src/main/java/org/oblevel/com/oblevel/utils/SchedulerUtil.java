package org.oblevel.com.oblevel.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.oblevel.com.oblevel.Oblevel;

/**
 * Runs tasks on the server's main thread. The player is the one the task is for.
 */
public class SchedulerUtil {

    /**
     * Runs the task on the next tick.
     */
    public static void runTask(Oblevel plugin, Player player, Runnable task) {
        Bukkit.getScheduler().runTask(plugin, task);
    }

    /**
     * Runs the task after the given number of ticks.
     */
    public static void runTaskLater(Oblevel plugin, Player player, Runnable task, long ticks) {
        Bukkit.getScheduler().runTaskLater(plugin, task, ticks);
    }
}
