// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's org.bukkit.plugin.java.JavaPluginLoader: loads a plug-in from its jar (or
 * classes folder) by its plugin.yml, and enables and disables it.
 */
public final class JavaPluginLoader {

    static Server pendingServer;
    static PluginDescriptionFile pendingDescription;
    static File pendingPluginsFolder;

    private final Server server;
    private final File pluginsFolder;

    /** Stand-in: the data folders go below pluginsFolder. */
    public JavaPluginLoader(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = descriptor.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        synchronized (JavaPluginLoader.class) {
            pendingServer = server;
            pendingDescription = description;
            pendingPluginsFolder = pluginsFolder;
            return (Plugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        }
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }
}
