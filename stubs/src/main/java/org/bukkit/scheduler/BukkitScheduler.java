// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler interface (implemented by
 * standin.StandInScheduler).
 */
public interface BukkitScheduler {

    /** Runs the task on the main thread after delay ticks, then every period ticks. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);
}
