// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit;

/**
 * Stand-in for Bukkit's org.bukkit.Sound, with the sounds the plug-in plays.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_CHIME,
    ENTITY_ITEM_BREAK
}
