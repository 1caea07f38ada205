// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * Stand-in for Bukkit's org.bukkit.block.Block interface (implemented by standin.StandInBlock).
 * Blocks are equal when world and coordinates are.
 */
public interface Block {

    Material getType();

    void setType(Material type);

    /** A copy of this block's data. */
    BlockData getBlockData();

    /** Sets this block's type and state to a copy of the given data. */
    void setBlockData(BlockData data);

    Block getRelative(BlockFace face);

    /** The face of this block that touches the given neighbour, or null when it is no neighbour. */
    BlockFace getFace(Block block);

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    World getWorld();
}
