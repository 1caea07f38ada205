// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.plugin;

import java.util.logging.Logger;

/**
 * Stand-in for Bukkit's org.bukkit.plugin.Plugin interface.
 */
public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
