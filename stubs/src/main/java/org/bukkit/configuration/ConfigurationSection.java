// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection interface: values under
 * dotted paths such as {@code wands.apprentice.name}.
 */
public interface ConfigurationSection {

    /** The keys directly below this section, in the file's order (deep is not supported). */
    Set<String> getKeys(boolean deep);

    String getString(String path, String def);

    int getInt(String path, int def);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
