package de.bellerix.builderswand.lite.manager;

import de.bellerix.builderswand.lite.BuildersWandLite;
import de.bellerix.builderswand.lite.items.Wand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Holds the wand tiers from config.yml and reads and writes the tags that wand items carry in
 * their persistent data, under the plug-in's namespace.
 */
public class WandManager {

    /** The tag that names a wand item's tier. */
    public static final String TIER_TAG = "bwl-tier";

    private final BuildersWandLite plugin;
    private final Map<String, Wand> wands = new LinkedHashMap<>();

    public WandManager(BuildersWandLite plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads the tiers from the "wands" section of the current config again, in the file's order.
     */
    public void load() {
        wands.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("wands");
        if (section == null) return;
        for (String tier : section.getKeys(false)) {
            wands.put(tier, new Wand(this, tier, section.getConfigurationSection(tier)));
        }
    }

    public List<String> getAllTierKeys() {
        return new ArrayList<>(wands.keySet());
    }

    /**
     * The tier with exactly this key, or null.
     */
    public Wand getWandByTier(String tier) {
        return wands.get(tier);
    }

    /**
     * The tier of a wand item, or null for anything that is no wand (null and air included).
     */
    public Wand getWand(ItemStack item) {
        String tier = getTag(item, TIER_TAG);
        return tier == null ? null : wands.get(tier);
    }

    public String getTag(ItemStack item, String tag) {
        return get(item, tag, PersistentDataType.STRING);
    }

    /**
     * Writes the tag onto the item's meta and returns the same, changed stack.
     */
    public ItemStack setTag(ItemStack item, String tag, String value) {
        return set(item, tag, PersistentDataType.STRING, value);
    }

    public Integer getIntTag(ItemStack item, String tag) {
        return get(item, tag, PersistentDataType.INTEGER);
    }

    public ItemStack setIntTag(ItemStack item, String tag, int value) {
        return set(item, tag, PersistentDataType.INTEGER, value);
    }

    private <T> T get(ItemStack item, String tag, PersistentDataType<T, T> type) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta == null ? null : meta.getPersistentDataContainer().get(new NamespacedKey(plugin, tag), type);
    }

    private <T> ItemStack set(ItemStack item, String tag, PersistentDataType<T, T> type, T value) {
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, tag), type, value);
        item.setItemMeta(meta);
        return item;
    }
}
