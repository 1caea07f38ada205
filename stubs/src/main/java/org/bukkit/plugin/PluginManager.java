// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's org.bukkit.plugin.PluginManager interface (implemented by
 * standin.StandInServer).
 */
public interface PluginManager {

    Plugin getPlugin(String name);

    boolean isPluginEnabled(String name);

    /** Registers every method of the listener that is marked with EventHandler. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
