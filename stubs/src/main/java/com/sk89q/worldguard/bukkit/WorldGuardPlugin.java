// Stand-in for WorldGuard's API (see the README): not WorldGuard's own code.
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for WorldGuard's main class, com.sk89q.worldguard.bukkit.WorldGuardPlugin. The stand-in
 * server loads it as the plug-in "WorldGuard" when started with --worldguard.
 */
public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin inst;

    public WorldGuardPlugin() {
        inst = this;
    }

    public static WorldGuardPlugin inst() {
        return inst;
    }

    public ProtectionQuery createProtectionQuery() {
        return new ProtectionQuery();
    }
}
