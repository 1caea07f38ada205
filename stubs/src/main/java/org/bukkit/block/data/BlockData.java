// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's org.bukkit.block.data.BlockData interface (implemented by
 * standin.StandInBlockData): a block's type with its state, such as {@code oak_log[axis=x]}.
 */
public interface BlockData extends Cloneable {

    Material getMaterial();

    String getAsString();

    BlockData clone();
}
