// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

/**
 * Stand-in for Bukkit's org.bukkit.persistence.PersistentDataContainer interface (implemented by
 * standin.StandInItemMeta): values kept on an item under namespaced keys.
 */
public interface PersistentDataContainer {

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** The value under the key, or null when there is none of that type. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
