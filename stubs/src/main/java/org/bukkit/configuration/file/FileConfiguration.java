// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

/**
 * Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: a configuration read from
 * a file.
 */
public abstract class FileConfiguration extends MemorySection {

    protected FileConfiguration() {
        super(null);
    }

    /** Replaces the contents with what the text holds. */
    public abstract void loadFromString(String contents);
}
