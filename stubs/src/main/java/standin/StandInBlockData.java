// Stand-in Minecraft server (see the README): the implementation behind the Paper API stand-in.
package standin;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * The stand-in's BlockData: a material and its state text, written as {@code oak_log[axis=x]}.
 */
public final class StandInBlockData implements BlockData {

    private final Material material;
    private final String state;

    StandInBlockData(Material material, String state) {
        this.material = material;
        this.state = state;
    }

    /** Reads {@code material} or {@code material[state]}, in any case. */
    static StandInBlockData parse(String text) {
        int bracket = text.indexOf('[');
        String name = bracket < 0 ? text : text.substring(0, bracket);
        return new StandInBlockData(Material.valueOf(name.toUpperCase(Locale.ROOT)), bracket < 0 ? "" : text.substring(bracket));
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public String getAsString() {
        return material + state;
    }

    @Override
    public BlockData clone() {
        return new StandInBlockData(material, state);
    }
}
