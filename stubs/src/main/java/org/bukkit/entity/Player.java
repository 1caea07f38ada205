// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's org.bukkit.entity.Player interface (implemented by standin.StandInPlayer).
 * The members that Bukkit spreads over Entity, LivingEntity and HumanEntity stand here directly;
 * sendActionBar comes from Adventure's Audience, as in Paper.
 */
public interface Player extends CommandSender {

    UUID getUniqueId();

    PlayerInventory getInventory();

    Location getLocation();

    World getWorld();

    boolean isSneaking();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count);

    <T> void spawnParticle(Particle particle, Location location, int count, T data);

    void updateInventory();

    /** The first block along the line of sight, within maxDistance, that is not transparent. */
    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    /** The last two blocks along the line of sight: the one before the target, then the target. */
    List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance);
}
