// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.scheduler;

/**
 * Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask interface.
 */
public interface BukkitTask {

    int getTaskId();
}
