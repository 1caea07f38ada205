// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory interface (implemented by
 * standin.StandInInventory). Empty slots hold null; an empty hand reads as air.
 */
public interface PlayerInventory {

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    /** Puts the items into free slots; what did not fit is returned by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
