// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's org.bukkit.inventory.EquipmentSlot, with the two hands.
 */
public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
