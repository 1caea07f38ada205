// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's org.bukkit.World interface (implemented by standin.StandInWorld).
 */
public interface World {

    String getName();

    List<Player> getPlayers();

    Block getBlockAt(int x, int y, int z);
}
