/*
 * Starts the plugin. onEnable builds the undo manager, configuration, protection manager and wand
 * manager, then the wand event listener and the command handler, and hands each the shared
 * instances it needs. The order matters because later objects take earlier ones: the listener and
 * the command handler receive the already loaded Config and WandManager, and the startup banner
 * reads the loaded tier count and the protection check. A repeating scheduler task prunes expired
 * undo entries while the plugin runs. Every field stays null until onEnable runs, so the getters
 * return null before that.
 */
package de.bellerix.builderswand.lite;

import de.bellerix.builderswand.lite.config.Config;
import de.bellerix.builderswand.lite.events.WandEvents;
import de.bellerix.builderswand.lite.manager.ProtectionManager;
import de.bellerix.builderswand.lite.manager.UndoManager;
import de.bellerix.builderswand.lite.manager.WandManager;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * BuildersWandLite - Free Version
 */
public class BuildersWandLite extends JavaPlugin {

    /**
     * Set only in onEnable and exposed through getters. getBWLConfig is used for this field
     * because JavaPlugin already defines getConfig returning a FileConfiguration, which a
     * Config-typed method could not override.
     */
    private Config config;
    private WandManager wandManager;
    private WandEvents wandEvents;
    private UndoManager undoManager;
    private ProtectionManager protectionManager;

    @Override
    public void onEnable() {
        // Initialize core components
        this.undoManager = new UndoManager();

        // Load configuration
        config = new Config(this);
        // Loaded here, before the wand manager loads its tiers and before the listener and the
        // command handler receive this instance.
        config.load();

        // Initialize protection manager
        protectionManager = new ProtectionManager(this);

        // Initialize wand manager
        wandManager = new WandManager(this);
        // Tiers must be loaded before the startup banner counts them with getAllTierKeys and
        // before give can look them up.
        wandManager.load();

        // Initialize wand events (must be after wand manager)
        wandEvents = new WandEvents(this, config, wandManager);

        // Register events
        registerEvents();

        // Register commands
        registerCommands();

        // Display startup message with upsell
        displayStartupMessage();

        // Periodic undo cleanup (every 6000 ticks)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // The timer runs on the main server thread with a first delay and a period of 6000
            // ticks each. At the nominal 20 ticks per second that is 300 seconds, so an expired
            // entry can stay up to five minutes past its expiry before it is pruned.
            if (undoManager != null) {
                undoManager.cleanupExpiredEntries();
            }
        }, 6000L, 6000L);

        getLogger().info("BuildersWandLite has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Only logs. Bukkit cancels this plugin's scheduled tasks, including the cleanup timer,
        // when it disables the plugin.
        getLogger().info("BuildersWandLite has been disabled.");
    }

    /**
     * Register all event listeners
     */
    private void registerEvents() {
        PluginManager pm = Bukkit.getPluginManager();

        // Register wand events
        pm.registerEvents(wandEvents, this);
    }

    /**
     * Register all commands
     */
    private void registerCommands() {
        LiteCommandHandler commandHandler = new LiteCommandHandler(this, config, wandManager);
        // The command name must be declared in the plugin descriptor, because getCommand returns
        // null for an undeclared name. One handler instance serves both execution and tab
        // completion.
        getCommand("builderswandlite").setExecutor(commandHandler);
        getCommand("builderswandlite").setTabCompleter(commandHandler);
    }

    /**
     * Display startup message with Lite limitations and Ultimate comparison
     */
    private void displayStartupMessage() {
        ConsoleCommandSender console = Bukkit.getConsoleSender();

        console.sendMessage("");
        console.sendMessage("  §f§l  BUILDER'S WAND LITE §8- §7Free Edition");
        console.sendMessage("  §7Version: §a" + getDescription().getVersion());
        console.sendMessage("  §7Author: §aWandSmith");
        console.sendMessage("");
        console.sendMessage("  §6SYSTEM STATUS");
        // The tier count comes live from the wand manager, while the particle and undo figures
        // below are literal text that must be edited by hand if those limits change.
        console.sendMessage("  §e> §fWand Tiers: §a" + wandManager.getAllTierKeys().size() + " loaded");
        console.sendMessage("  §e> §fProtection: " + (protectionManager.hasWorldGuard() ? "§aWorldGuard" : "§7None"));
        console.sendMessage("  §e> §fParticles: §a8 types, 2 styles");
        console.sendMessage("  §e> §fUndo: §a3 actions, 3 min expiry");
        console.sendMessage("");
        console.sendMessage("  §6§lWant more? Upgrade to BuildersWandUltimate!");
        console.sendMessage("  §a✓ §fGUI Configuration  §a✓ §f5 Wand Tiers");
        console.sendMessage("  §a✓ §fBuilt-in Storage   §a✓ §fEconomy Upgrades");
        console.sendMessage("  §a✓ §fAuto-Restock       §a✓ §f60+ Particles");
        console.sendMessage("  §a✓ §f6 Protections       §a✓ §fAnimation Speeds");
        console.sendMessage("");
        console.sendMessage("  §9shop.example/resources/builderswandultimate");
        console.sendMessage("  §bDiscord: chat.example/invite");
        console.sendMessage("");
        console.sendMessage("  §a✓ §fBuildersWandLite v" + getDescription().getVersion() + " enabled!");
        console.sendMessage("  §7Type §e/bwl help §7for commands");
        console.sendMessage("");
    }

    /**
     * Get the config instance
     */
    public Config getBWLConfig() {
        return config;
    }

    /**
     * Get the wand manager instance
     */
    public WandManager getWandManager() {
        return wandManager;
    }

    /**
     * Get the wand events instance
     */
    public WandEvents getWandEvents() {
        return wandEvents;
    }

    /**
     * Get the undo manager instance
     */
    public UndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * Get the protection manager instance
     */
    public ProtectionManager getProtectionManager() {
        return protectionManager;
    }
}
