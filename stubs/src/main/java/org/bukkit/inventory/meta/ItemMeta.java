// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta interface (implemented by
 * standin.StandInItemMeta): an item's name, lore and persistent data.
 */
public interface ItemMeta extends Cloneable {

    void setDisplayName(String name);

    void setLore(List<String> lore);

    PersistentDataContainer getPersistentDataContainer();

    ItemMeta clone();
}
