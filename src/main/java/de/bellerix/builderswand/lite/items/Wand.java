/*
 * Turns one tier's section under "wands" into fixed settings once, in the constructor, and later
 * builds that tier's item. getRecipeResult colours the name and lore, fills the {durability}
 * placeholder, and hands the item to WandManager.setTag, which stores the tier key under TIER_TAG.
 * WandManager.getWand reads that tag back to find this object again. The getters expose the limits
 * that building code checks: maximum size, item use, durability, particles, block lists and
 * permission.
 */
package de.bellerix.builderswand.lite.items;

import de.bellerix.builderswand.lite.manager.WandManager;
import de.bellerix.builderswand.lite.utilities.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One wand tier, read from its section under "wands" in config.yml.
 */
public class Wand {

    private final WandManager wandManager;
    private final String tier;
    private final Material material;
    private final String name;
    private final List<String> loreTemplate;
    private final int maxSize;
    private final boolean consumeItems;
    private final boolean durabilityEnabled;
    private final int durability;
    private final boolean particleEnabled;
    private final List<String> blacklist;
    private final List<String> whitelist;
    private final String permission;

    public Wand(WandManager wandManager, String tier, ConfigurationSection section) {
        this.wandManager = wandManager;
        this.tier = tier;
        // The name is upper-cased with Locale.ROOT, so "blaze_rod" works as well as "BLAZE_ROD". A
        // name that is no Material makes valueOf throw IllegalArgumentException, and the
        // constructor fails.
        this.material = Material.valueOf(section.getString("material", "STICK").toUpperCase(Locale.ROOT));
        this.name = section.getString("name", tier);
        this.loreTemplate = section.getStringList("lore");
        this.maxSize = section.getInt("max-size", 9);
        this.consumeItems = section.getBoolean("consume-items", true);
        this.durabilityEnabled = section.getBoolean("durability.enabled", false);
        // Read even when durability is off; the lore then shows Infinite instead of this number.
        this.durability = section.getInt("durability.amount", 100);
        this.particleEnabled = section.getBoolean("particles", true);
        this.blacklist = section.getStringList("blacklist");
        this.whitelist = section.getStringList("whitelist");
        // An empty string, the default, means no permission is needed; hasPermission tests for
        // exactly that.
        this.permission = section.getString("permission", "");
    }

    /**
     * A new wand item of this tier: its material, coloured name and lore, and the tag that names
     * the tier. {durability} in the lore shows the full durability, coloured as WandEvents colours
     * a wand that has all its uses left.
     */
    public ItemStack getRecipeResult() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageUtil.color(name));
        List<String> lore = new ArrayList<>();
        for (String line : loreTemplate) {
            // With durability on and an amount of 500, "Durability: {durability}" becomes
            // "Durability: §a500" before colouring. With durability off, it becomes "Durability:
            // §6Infinite".
            lore.add(MessageUtil.color(line.replace("{durability}", durabilityEnabled ? "§a" + durability : "§6Infinite")));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        // Without this tag, WandManager.getWand would treat the item as no wand.
        return wandManager.setTag(item, WandManager.TIER_TAG, tier);
    }

    public String getName() {
        return name;
    }

    public List<String> getLoreTemplate() {
        return loreTemplate;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isConsumeItems() {
        return consumeItems;
    }

    public boolean isDurabilityEnabled() {
        return durabilityEnabled;
    }

    public int getDurability() {
        return durability;
    }

    public boolean isParticleEnabled() {
        return particleEnabled;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    /**
     * True when the tier names a permission that building with it needs.
     */
    public boolean hasPermission() {
        return !permission.isEmpty();
    }

    public String getPermission() {
        return permission;
    }
}
