// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.event.block;

/**
 * Stand-in for Bukkit's org.bukkit.event.block.Action, with the right clicks a player makes.
 */
public enum Action {
    RIGHT_CLICK_BLOCK,
    RIGHT_CLICK_AIR
}
