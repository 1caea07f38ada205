// Stand-in Minecraft server (see the README): the implementation behind the Paper API stand-in.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The stand-in's PlayerInventory, with Bukkit's slot numbers: 0-8 the hotbar, 9-35 the rest of the
 * storage, 36-39 armour and 40 the off hand.
 */
final class StandInInventory implements PlayerInventory {

    static final int OFF_HAND = 40;

    private final ItemStack[] items = new ItemStack[41];
    private int heldSlot;

    @Override
    public ItemStack getItemInMainHand() {
        return items[heldSlot] == null ? new ItemStack(Material.AIR, 0) : items[heldSlot];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        items[heldSlot] = item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = 0;
            while (slot < 36 && items[slot] != null) {
                slot++;
            }
            if (slot < 36) {
                items[slot] = stacks[i];
            } else {
                leftover.put(i, stacks[i]);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // There is no 0-8 range check here, unlike Bukkit, which rejects other slots.
        heldSlot = slot;
    }
}
