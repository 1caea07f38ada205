package de.bellerix.builderswand.lite.config;

import de.bellerix.builderswand.lite.BuildersWandLite;
import de.bellerix.builderswand.lite.utilities.MessageUtil;

/**
 * The plug-in's settings from config.yml: the message prefix, the particle render time and the
 * messages. Prefix and messages are handed out with their colour codes already applied.
 */
public class Config {

    private final BuildersWandLite plugin;

    public Config(BuildersWandLite plugin) {
        this.plugin = plugin;
    }

    /**
     * Saves the default config.yml into the data folder on the first start, then reads it.
     */
    public void load() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
    }

    /**
     * Rereads config.yml from disk; every getter reads the new values from then on.
     */
    public void reload() {
        plugin.reloadConfig();
    }

    public String getPrefix() {
        return MessageUtil.color(plugin.getConfig().getString("prefix", "&8[&6BWL&8] &7"));
    }

    /**
     * The message under messages.&lt;key&gt;, or the key itself when config.yml lacks it.
     */
    public String getMessage(String key) {
        return MessageUtil.color(plugin.getConfig().getString("messages." + key, key));
    }

    /**
     * Ticks between two draws of the preview particles.
     */
    public int getRenderTime() {
        return plugin.getConfig().getInt("particle-render-time", 5);
    }
}
