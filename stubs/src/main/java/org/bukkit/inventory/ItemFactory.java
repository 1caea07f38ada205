// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for Bukkit's org.bukkit.inventory.ItemFactory interface (implemented by
 * standin.StandInServer).
 */
public interface ItemFactory {

    /** A new, empty meta for the material, or null for air. */
    ItemMeta getItemMeta(Material material);
}
