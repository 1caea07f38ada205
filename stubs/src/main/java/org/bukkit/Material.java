// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit;

/**
 * Stand-in for Bukkit's org.bukkit.Material: the blocks and items that the plug-in, its config and
 * a user at the stand-in console need. Fluids, cave air and wall-mounted variants have no item.
 */
public enum Material {
    AIR,
    CAVE_AIR(false, true),
    WATER(false, true),
    LAVA(false, true),
    STONE,
    COBBLESTONE,
    DIRT,
    GRASS_BLOCK,
    SAND,
    GLASS,
    OAK_PLANKS,
    OAK_LOG,
    BRICKS,
    BEDROCK,
    OBSIDIAN,
    WHITE_SHULKER_BOX,
    OAK_SIGN,
    OAK_WALL_SIGN(false, true),
    WHITE_BANNER,
    WHITE_WALL_BANNER(false, true),
    TORCH,
    WALL_TORCH(false, true),
    STICK(true, false),
    BLAZE_ROD(true, false);

    private final boolean item;
    private final boolean block;

    Material() {
        this(true, true);
    }

    Material(boolean item, boolean block) {
        this.item = item;
        this.block = block;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isBlock() {
        return block;
    }
}
