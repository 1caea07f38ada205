// Stand-in for WorldGuard's API (see the README): not WorldGuard's own code.
package com.sk89q.worldguard.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import standin.StandInServer;

/**
 * Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.ProtectionQuery: asks the stand-in
 * server's cuboid regions whether the cause may build at a location.
 */
public final class ProtectionQuery {

    /** True when the cause, a player, is a member of every region that holds the location. */
    public boolean testBlockPlace(Object cause, Location location, Material newMaterial) {
        String name = cause instanceof Player ? ((Player) cause).getName() : "";
        return ((StandInServer) Bukkit.getServer()).canBuildInRegions(name, location);
    }
}
