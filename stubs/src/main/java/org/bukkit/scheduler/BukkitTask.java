package org.bukkit.scheduler;

/**
 * Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask interface.
 */
public interface BukkitTask {

    int getTaskId();
}
