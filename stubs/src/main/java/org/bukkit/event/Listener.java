// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.event;

/**
 * Stand-in for Bukkit's org.bukkit.event.Listener marker interface.
 */
public interface Listener {
}
