package de.bellerix.builderswand.lite.manager;

import de.bellerix.builderswand.lite.BuildersWandLite;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Asks the server's protection plug-in, WorldGuard, whether a player may build somewhere. Without
 * WorldGuard nothing is protected.
 */
public class ProtectionManager {

    private final BuildersWandLite plugin;

    public ProtectionManager(BuildersWandLite plugin) {
        this.plugin = plugin;
        if (hasWorldGuard()) {
            plugin.getLogger().info("Hooked into WorldGuard");
        }
    }

    public boolean hasWorldGuard() {
        return Bukkit.getPluginManager().isPluginEnabled("WorldGuard");
    }

    /**
     * WorldGuard's answer to whether the player may place a block at the location; true without
     * WorldGuard. WorldGuard's classes are only touched when it is there.
     */
    public boolean canBuild(Player player, Location location) {
        if (!hasWorldGuard()) return true;
        return WorldGuardPlugin.inst().createProtectionQuery()
            .testBlockPlace(player, location, location.getBlock().getType());
    }
}
