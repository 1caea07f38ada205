// Stand-in Minecraft server (see the README): the implementation behind the Paper API stand-in.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * The stand-in's World: blocks that are set and read by coordinates; every other block is air.
 */
final class StandInWorld implements World {

    private static final StandInBlockData AIR = new StandInBlockData(Material.AIR, "");

    private final String name;
    private final StandInServer server;
    private final Map<List<Integer>, StandInBlockData> blocks = new HashMap<>();

    StandInWorld(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(server.getOnlinePlayers());
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    StandInBlockData dataAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), AIR);
    }

    void setData(int x, int y, int z, StandInBlockData data) {
        if (data.getMaterial() == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), data);
        }
    }
}
