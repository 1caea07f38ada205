// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: YAML read by SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public void loadFromString(String contents) {
        Map<?, ?> loaded = new Yaml().load(contents);
        map = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    /** The file's configuration; as in Bukkit, an empty one when the file can't be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath()));
        } catch (IOException | YAMLException e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
