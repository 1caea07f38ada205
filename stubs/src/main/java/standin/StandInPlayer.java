// Stand-in Minecraft server (see the README): the implementation behind the Paper API stand-in.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/**
 * The stand-in's Player: a name, op or not, a position with yaw and pitch, an inventory, and a
 * trace on the console of what the player receives (messages, action bar, sounds, and the
 * particles of each tick summed up).
 */
final class StandInPlayer implements Player {

    private static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final boolean op;
    private final StandInServer server;
    private final StandInInventory inventory = new StandInInventory();
    private final Map<String, Integer> particles = new TreeMap<>();
    Location location;
    boolean sneaking;

    StandInPlayer(String name, boolean op, StandInServer server, Location location) {
        this.name = name;
        this.op = op;
        this.server = server;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(op, permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + " <- " + message);
    }

    @Override
    public void sendActionBar(Component message) {
        // Only a TextComponent's own content is printed, so its children are dropped. Any other
        // Component type throws ClassCastException here.
        server.print(name + " <- [action bar] " + ((TextComponent) message).content());
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored; only the sound's name is printed.
        server.print(name + " <- [sound] " + sound);
    }

    @Override
    public void spawnParticle(Particle particle, Location at, int count) {
        particles.merge(particle.name(), count, Integer::sum);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location at, int count, T data) {
        // The particle data is ignored here.
        spawnParticle(particle, at, count);
    }

    /** Prints the particles this player received since the last call. */
    void flushParticles() {
        if (!particles.isEmpty()) {
            server.print(name + " <- [particles] " + particles);
            particles.clear();
        }
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * This does nothing here; no client is sent the inventory.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(),
            location.getYaw(), location.getPitch());
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        // A null transparent set throws here, where Bukkit treats null as air only.
        List<Block> sight = lineOfSight(transparent, maxDistance);
        return sight.get(sight.size() - 1);
    }

    @Override
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        List<Block> sight = lineOfSight(transparent, maxDistance);
        return sight.subList(Math.max(0, sight.size() - 2), sight.size());
    }

    /**
     * The blocks that the view passes from the eye on, one face to the next, up to the first block
     * that is not transparent or up to maxDistance.
     */
    List<Block> lineOfSight(Set<Material> transparent, int maxDistance) {
        double yaw = Math.toRadians(location.getYaw());
        double pitch = Math.toRadians(location.getPitch());
        double[] dir = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        // The eye stays at 1.62 even while sneaking, unlike the game, which lowers it.
        double[] pos = {location.getX(), location.getY() + EYE_HEIGHT, location.getZ()};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(pos[i]);
            step[i] = dir[i] > 0 ? 1 : -1;
            delta[i] = Math.abs(1 / dir[i]);
            next[i] = dir[i] == 0 ? delta[i] : (dir[i] > 0 ? cell[i] + 1 - pos[i] : pos[i] - cell[i]) * delta[i];
        }
        List<Block> blocks = new ArrayList<>();
        while (true) {
            Block block = location.getWorld().getBlockAt(cell[0], cell[1], cell[2]);
            blocks.add(block);
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (!transparent.contains(block.getType()) || next[axis] > maxDistance) {
                return blocks;
            }
            cell[axis] += step[axis];
            next[axis] += delta[axis];
        }
    }
}
