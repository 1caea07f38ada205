/*
 * Handles the /bwl command and its tab completion. onCommand lowercases the first argument and
 * dispatches to one handler per subcommand, and every path returns true so Bukkit never prints its
 * own usage text. The give and reload paths are permission gated and work through the shared
 * WandManager and Config. Mode, direction and particle require a player holding a wand in the main
 * hand: they read that item's settings through the plugin's WandEvents, change one field and write
 * the settings back, while undo delegates to the plugin's UndoManager. Help and info print fixed
 * text to any sender, and onTabComplete offers the subcommand names and their arguments by prefix.
 */
package de.bellerix.builderswand.lite;

import de.bellerix.builderswand.lite.config.Config;
import de.bellerix.builderswand.lite.core.enums.BuildingMode;
import de.bellerix.builderswand.lite.gui.BuildingDirection;
import de.bellerix.builderswand.lite.gui.WandSettings;
import de.bellerix.builderswand.lite.items.Wand;
import de.bellerix.builderswand.lite.manager.WandManager;
import de.bellerix.builderswand.lite.utilities.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Lite command handler for BuildersWandLite - Free version.
 *
 * Supported subcommands:
 * - /bwl help - Show help menu with Ultimate comparison
 * - /bwl give <player> <tier> - Give a wand to a player
 * - /bwl reload - Reload configuration files
 * - /bwl info - Show plugin info + Ultimate upsell
 * - /bwl mode <stack|extend> - Change building mode
 * - /bwl direction <up|down|forward> - Change building direction
 * - /bwl particle <type> - Change wand particle type
 * - /bwl undo - Undo last build operation
 */
public class LiteCommandHandler implements CommandExecutor, TabCompleter {

    /**
     * These shared instances are passed in once by the plugin. Reload refreshes config and
     * wandManager in place, so these references stay current without rebuilding the handler. The
     * wand events and the undo manager are instead fetched from the plugin on every call.
     */
    private final BuildersWandLite plugin;
    private final Config config;
    private final WandManager wandManager;

    // Valid particle types for Lite (8 types)
    private static final List<String> VALID_PARTICLES = Arrays.asList(
        "FLAME", "HAPPY", "MAGIC", "REDSTONE", "END_ROD", "HEART", "CRIT", "SNOWFLAKE"
    );

    public LiteCommandHandler(BuildersWandLite plugin, Config config, WandManager wandManager) {
        this.plugin = plugin;
        this.config = config;
        this.wandManager = wandManager;
    }

    /**
     * Returns true on every path, including errors, so Bukkit never falls back to the usage line
     * from the plugin descriptor; each handler reports problems itself.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // A bare /bwl shows the same help as /bwl help.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Only the subcommand word is case-folded here, so /bwl GIVE works; later arguments are
        // normalized by each handler as needed.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "help":
                sendHelp(sender);
                return true;

            case "give":
                return handleGive(sender, args);

            case "reload":
                return handleReload(sender);

            case "info":
                return handleInfo(sender);

            case "mode":
                return handleMode(sender, args);

            case "direction":
                return handleDirection(sender, args);

            case "particle":
                return handleParticle(sender, args);

            case "undo":
                return handleUndo(sender);

            // The label is whatever alias the sender typed, so the hint echoes the same form they
            // used.
            default:
                sender.sendMessage(MessageUtil.color(
                    config.getPrefix() + "&cUnknown command. Use &e/" + label + " help"
                ));
                return true;
        }
    }

    // =========================================================================
    // HELP COMMAND WITH ULTIMATE UPSELL
    // =========================================================================

    private void sendHelp(CommandSender p) {
        // Sent to any sender, console included, with no permission check. The version shown here
        // is literal text, while the startup banner reads the version from the plugin descriptor.
        p.sendMessage("");
        p.sendMessage(MessageUtil.color("&6&l  BUILDER'S WAND LITE &8- &7Free Edition v1.0.0"));
        p.sendMessage(MessageUtil.color("&8  ------------------------------------------------"));
        p.sendMessage(MessageUtil.color("&e  /bwl help &8- &7Show this help menu"));
        p.sendMessage(MessageUtil.color("&e  /bwl give <player> <tier> &8- &7Give a wand"));
        p.sendMessage(MessageUtil.color("&e  /bwl reload &8- &7Reload config"));
        p.sendMessage(MessageUtil.color("&e  /bwl info &8- &7Plugin info + premium"));
        p.sendMessage(MessageUtil.color("&e  /bwl mode <stack|extend> &8- &7Change building mode"));
        p.sendMessage(MessageUtil.color("&e  /bwl direction <up|down|forward> &8- &7Change direction"));
        p.sendMessage(MessageUtil.color("&e  /bwl particle <type> &8- &7Change particle type"));
        p.sendMessage(MessageUtil.color("&e  /bwl undo &8- &7Undo last build"));
        p.sendMessage("");
        p.sendMessage(MessageUtil.color("&6&l  PREMIUM FEATURES &8- &7BuildersWandUltimate"));
        p.sendMessage(MessageUtil.color("&8  ------------------------------------------------"));
        p.sendMessage(MessageUtil.color("&c  ✗ &7Full GUI Configuration &8(Shift+Right-Click)"));
        p.sendMessage(MessageUtil.color("&c  ✗ &75 Wand Tiers &8(Master, Grandmaster, Divine)"));
        p.sendMessage(MessageUtil.color("&c  ✗ &7Built-in Wand Storage"));
        p.sendMessage(MessageUtil.color("&c  ✗ &7Economy & Upgrade System"));
        p.sendMessage(MessageUtil.color("&c  ✗ &7Auto-Restock from Containers"));
        p.sendMessage(MessageUtil.color("&c  ✗ &760+ Particle Types & 5 Styles"));
        p.sendMessage(MessageUtil.color("&c  ✗ &76 Protection Integrations"));
        p.sendMessage(MessageUtil.color("&c  ✗ &7Slow Building Animations"));
        p.sendMessage(MessageUtil.color("&c  ✗ &710 Undo Actions &8(Lite: 3)"));
        p.sendMessage("");
        p.sendMessage(MessageUtil.color("&9  Get it: shop.example/resources/builderswandultimate"));
        p.sendMessage(MessageUtil.color("&b  Discord: chat.example/invite"));
        p.sendMessage("");
    }

    // =========================================================================
    // GIVE COMMAND
    // =========================================================================

    private boolean handleGive(CommandSender sender, String[] args) {
        // Permission is checked before the argument count, so senders without it never see the
        // usage line or the tier list.
        if (!sender.hasPermission("builderswandlite.admin.give")) {
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&cNo permission!"));
            return true;
        }

        // Needs the subcommand, a player name and a tier, as in /bwl give <name> <tier>, which
        // yields three arguments. With fewer, the usage line and the loaded tier keys are listed.
        if (args.length < 3) {
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&cUsage: /bwl give <player> <tier>"));
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&7Available tiers: " +
                String.join(", ", wandManager.getAllTierKeys())));
            return true;
        }

        Player target = Bukkit.getPlayer(args[1]);
        // Bukkit.getPlayer only resolves online players, so an offline or misspelled name ends
        // here.
        if (target == null) {
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&cPlayer '" + args[1] + "' not found!"));
            return true;
        }

        String tier = args[2];
        // The tier text is passed on unchanged. A null result means no loaded tier matched, and
        // the available keys are listed so the sender can retry.
        Wand wand = wandManager.getWandByTier(tier);

        if (wand == null) {
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&cInvalid tier: " + tier));
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&7Available tiers: " +
                String.join(", ", wandManager.getAllTierKeys())));
            return true;
        }

        // Get the wand item and give it to the player
        ItemStack wandItem = wand.getRecipeResult();
        // addItem returns the stacks it could not place. A non-empty result is reported as a full
        // inventory, nothing is dropped on the ground, and the success messages are skipped.
        if (!target.getInventory().addItem(wandItem).isEmpty()) {
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&c" + target.getName() + "'s inventory is full!"));
            return true;
        }

        // Success messages
        sender.sendMessage(MessageUtil.color(config.getPrefix() + "&aGave &e" + wand.getName() +
            " &ato &e" + target.getName()));
        // Both sides are told: the sender gets a confirmation and the target gets a notice, even
        // when they are the same player.
        target.sendMessage(MessageUtil.color(config.getPrefix() + "&aYou received a &e" + wand.getName() + "&a!"));

        return true;
    }

    // =========================================================================
    // RELOAD COMMAND
    // =========================================================================

    private boolean handleReload(CommandSender sender) {
        // Gated by its own permission node, separate from the one for give.
        if (!sender.hasPermission("builderswandlite.admin.reload")) {
            sender.sendMessage(MessageUtil.color(config.getPrefix() + "&cNo permission!"));
            return true;
        }

        // Config is reloaded before the wands, in the same order as onEnable. The protection
        // manager and the listener are not rebuilt, so only what these two objects hold is
        // refreshed.
        config.reload();
        wandManager.load();

        sender.sendMessage(MessageUtil.color(config.getPrefix() + "&aConfiguration reloaded!"));
        return true;
    }

    // =========================================================================
    // INFO COMMAND WITH ULTIMATE UPSELL
    // =========================================================================

    private boolean handleInfo(CommandSender sender) {
        // Needs no permission and works from the console. Every line, including the tier names and
        // limits, is literal text and does not follow the config or the loaded tiers.
        sender.sendMessage("");
        sender.sendMessage(MessageUtil.color("&6&l  BUILDER'S WAND LITE &8- &7Plugin Information"));
        sender.sendMessage(MessageUtil.color("&8  ------------------------------------------------"));
        sender.sendMessage(MessageUtil.color("&7  Version: &a1.0.0"));
        sender.sendMessage(MessageUtil.color("&7  Author: &aWandSmith"));
        sender.sendMessage(MessageUtil.color("&7  Tiers: &e2 &8(Apprentice, Journeyman)"));
        sender.sendMessage(MessageUtil.color("&7  Particles: &e8 types, 2 styles"));
        sender.sendMessage(MessageUtil.color("&7  Modes: &eStack, Extend"));
        sender.sendMessage(MessageUtil.color("&7  Directions: &eUp, Down, Forward"));
        sender.sendMessage(MessageUtil.color("&7  Protection: &eWorldGuard"));
        sender.sendMessage(MessageUtil.color("&7  Undo: &e3 actions, 3 min expiry"));
        sender.sendMessage("");
        sender.sendMessage(MessageUtil.color("&6&l  FEATURE COMPARISON"));
        sender.sendMessage(MessageUtil.color("&8  ------------------------------------------------"));
        sender.sendMessage(MessageUtil.color("&8  Feature              &7Lite    &6Ultimate"));
        sender.sendMessage(MessageUtil.color("&8  ------------------------------------------------"));
        sender.sendMessage(MessageUtil.color("&7  Wand Tiers          &a2       &a5"));
        sender.sendMessage(MessageUtil.color("&7  GUI Config          &c✗       &a✓"));
        sender.sendMessage(MessageUtil.color("&7  Wand Storage        &c✗       &a✓"));
        sender.sendMessage(MessageUtil.color("&7  Economy/Upgrades    &c✗       &a✓"));
        sender.sendMessage(MessageUtil.color("&7  Auto-Restock        &c✗       &a✓"));
        sender.sendMessage(MessageUtil.color("&7  Particle Types      &e8       &a60+"));
        sender.sendMessage(MessageUtil.color("&7  Particle Styles     &e2       &a5"));
        sender.sendMessage(MessageUtil.color("&7  Build Directions    &e3       &a6"));
        sender.sendMessage(MessageUtil.color("&7  Building Speeds     &e1       &a5"));
        sender.sendMessage(MessageUtil.color("&7  Protection Plugins  &e1       &a6"));
        sender.sendMessage(MessageUtil.color("&7  Undo Actions        &e3       &a10"));
        sender.sendMessage(MessageUtil.color("&7  Undo Expiry         &e3min    &a5min"));
        sender.sendMessage("");
        sender.sendMessage(MessageUtil.color("&9  Upgrade: shop.example/resources/builderswandultimate"));
        sender.sendMessage(MessageUtil.color("&b  Discord: chat.example/invite"));
        sender.sendMessage("");
        return true;
    }

    // =========================================================================
    // MODE COMMAND
    // =========================================================================

    private boolean handleMode(CommandSender sender, String[] args) {
        // Only players qualify because the setting lives on the item in the sender's main hand;
        // the console gets a plain, uncoloured reply.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        // Check if player is holding a Builder's Wand
        Wand wand = wandManager.getWand(mainHand);
        // A null result means the held item is not recognised as a wand. This check comes before
        // the argument check, so a player without a wand sees this error even when the mode
        // argument is missing.
        if (wand == null) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cYou must be holding a Builder's Wand!"));
            return true;
        }

        if (args.length < 2) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cUsage: /bwl mode <stack|extend>"));
            return true;
        }

        // Uppercased to match enum constant names, so stack becomes STACK. Any text that is not a
        // constant makes valueOf throw IllegalArgumentException, which is caught and turned into
        // the error message.
        String modeStr = args[1].toUpperCase();
        BuildingMode mode;

        try {
            mode = BuildingMode.valueOf(modeStr);
        } catch (IllegalArgumentException e) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cInvalid mode! Use: stack, extend"));
            return true;
        }

        // Get current settings and update mode
        WandSettings settings = plugin.getWandEvents().getSettingsFromWand(mainHand);
        // Settings are read from the held item, only the mode is replaced, and the whole object is
        // written back, so the direction and particle stored on the wand keep their values.
        settings.buildingMode = mode;
        plugin.getWandEvents().saveSettingsToWand(mainHand, settings);

        // The message template comes from the config, and its {mode} placeholder is filled with
        // the mode's display name rather than the text the player typed.
        player.sendMessage(MessageUtil.color(config.getPrefix() +
            config.getMessage("mode-changed").replace("{mode}", mode.getDisplayName())));

        return true;
    }

    // =========================================================================
    // DIRECTION COMMAND
    // =========================================================================

    private boolean handleDirection(CommandSender sender, String[] args) {
        // Same player check and held-wand check as mode, in the same order.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        // Check if player is holding a Builder's Wand
        Wand wand = wandManager.getWand(mainHand);
        if (wand == null) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cYou must be holding a Builder's Wand!"));
            return true;
        }

        if (args.length < 2) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cUsage: /bwl direction <up|down|forward>"));
            return true;
        }

        // forward becomes FORWARD and is resolved through BuildingDirection.valueOf; an unknown
        // word is caught as IllegalArgumentException.
        String dirStr = args[1].toUpperCase();
        BuildingDirection direction;

        try {
            direction = BuildingDirection.valueOf(dirStr);
        } catch (IllegalArgumentException e) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cInvalid direction! Use: up, down, forward"));
            return true;
        }

        // Get current settings and update direction
        WandSettings settings = plugin.getWandEvents().getSettingsFromWand(mainHand);
        // Only the direction field changes; the rest of the settings pass through the item
        // unchanged.
        settings.buildingDirection = direction;
        plugin.getWandEvents().saveSettingsToWand(mainHand, settings);

        player.sendMessage(MessageUtil.color(config.getPrefix() +
            config.getMessage("direction-changed").replace("{direction}", direction.getDisplayName())));

        return true;
    }

    // =========================================================================
    // PARTICLE COMMAND
    // =========================================================================

    private boolean handleParticle(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;
        ItemStack mainHand = player.getInventory().getItemInMainHand();

        // Check if player is holding a Builder's Wand
        Wand wand = wandManager.getWand(mainHand);
        if (wand == null) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cYou must be holding a Builder's Wand!"));
            return true;
        }

        // Without a type argument the sender gets the eight accepted names from VALID_PARTICLES,
        // the same list shown for an invalid type.
        if (args.length < 2) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cUsage: /bwl particle <type>"));
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&7Available: " +
                String.join(", ", VALID_PARTICLES)));
            player.sendMessage(MessageUtil.color("&7  Want 60+ particle types? &9BuildersWandUltimate"));
            return true;
        }

        // Particles are checked against the fixed name list rather than an enum, so the check is
        // an exact match after uppercasing. For example, end_rod becomes END_ROD and passes, while
        // a name outside the list is rejected even if the server knows it.
        String particleStr = args[1].toUpperCase();

        if (!VALID_PARTICLES.contains(particleStr)) {
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&cInvalid particle type!"));
            player.sendMessage(MessageUtil.color(config.getPrefix() + "&7Available: " +
                String.join(", ", VALID_PARTICLES)));
            player.sendMessage(MessageUtil.color("&7  Want 60+ particle types? &9BuildersWandUltimate"));
            return true;
        }

        // Get current settings and update particle type
        WandSettings settings = plugin.getWandEvents().getSettingsFromWand(mainHand);
        // Stored as the uppercase name, the same form VALID_PARTICLES uses.
        settings.particleTypeName = particleStr;
        plugin.getWandEvents().saveSettingsToWand(mainHand, settings);

        player.sendMessage(MessageUtil.color(config.getPrefix() +
            config.getMessage("particle-changed").replace("{particle}", particleStr)));

        return true;
    }

    // =========================================================================
    // UNDO COMMAND
    // =========================================================================

    private boolean handleUndo(CommandSender sender) {
        // Undo history is kept per player, so the console is refused.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // The null check below covers a call made before the manager exists. Either that case or a
        // player with no history is answered with the no-history message.
        Player player = (Player) sender;

        // Check if player has undo history
        if (plugin.getUndoManager() == null ||
            !plugin.getUndoManager().hasHistory(player)) {
            player.sendMessage(MessageUtil.color(config.getPrefix() +
                config.getMessage("undo-no-history")));
            return true;
        }

        // Get block count before undo for message
        int blockCount = plugin.getUndoManager().getLastActionBlockCount(player);

        // Attempt undo
        boolean success = plugin.getUndoManager().undo(player);

        // The block count was read before undo ran, because this message is sent afterwards and
        // must report the action that was just reverted. A false result after hasHistory passed is
        // always shown as the undo-expired message, whatever the reason undo refused.
        if (success) {
            player.sendMessage(MessageUtil.color(config.getPrefix() +
                config.getMessage("undo-success").replace("{count}", String.valueOf(blockCount))));

            // Play undo sound
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.8f, 0.8f);
        } else {
            player.sendMessage(MessageUtil.color(config.getPrefix() +
                config.getMessage("undo-expired")));
        }

        return true;
    }

    // =========================================================================
    // TAB COMPLETION
    // =========================================================================

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        // Starts empty, so unmatched positions such as a fourth argument or an unknown subcommand
        // return an empty list. An empty list, rather than null, keeps Bukkit from falling back to
        // suggesting online player names.
        List<String> completions = new ArrayList<>();

        // The first word is matched by lowercase prefix: typing di suggests direction. Suggestions
        // are not filtered by permission, so give and reload appear for everyone.
        if (args.length == 1) {
            // Main subcommands
            List<String> subs = Arrays.asList("help", "give", "reload", "info", "mode", "direction", "particle", "undo");
            String partial = args[0].toLowerCase();
            completions = subs.stream()
                .filter(s -> s.startsWith(partial))
                .collect(Collectors.toList());

        } else if (args.length == 2) {
            // Both words are lowercased so they match the suggestions below, which are all
            // lowercase, whatever case the player typed.
            String sub = args[0].toLowerCase();
            String partial = args[1].toLowerCase();

            switch (sub) {
                // Online names keep their own case but are matched case-insensitively by prefix.
                case "give":
                    // Player names
                    completions = Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(n -> n.toLowerCase().startsWith(partial))
                        .collect(Collectors.toList());
                    break;

                // Every BuildingMode constant is offered in lowercase; onCommand uppercases the
                // choice again before valueOf.
                case "mode":
                    // Building modes
                    completions = Arrays.stream(BuildingMode.values())
                        .map(m -> m.name().toLowerCase())
                        .filter(s -> s.startsWith(partial))
                        .collect(Collectors.toList());
                    break;

                case "direction":
                    // Building directions
                    completions = Arrays.stream(BuildingDirection.values())
                        .map(d -> d.name().toLowerCase())
                        .filter(s -> s.startsWith(partial))
                        .collect(Collectors.toList());
                    break;

                // Offered in lowercase although VALID_PARTICLES is uppercase; handleParticle
                // uppercases the input before its contains check, so either form is accepted.
                case "particle":
                    // Particle types
                    completions = VALID_PARTICLES.stream()
                        .map(String::toLowerCase)
                        .filter(s -> s.startsWith(partial))
                        .collect(Collectors.toList());
                    break;
            }

        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            // Wand tiers
            String partial = args[2].toLowerCase();
            // Tier keys are offered as stored and matched case-insensitively, and only for the
            // third word of give.
            completions = wandManager.getAllTierKeys().stream()
                .filter(s -> s.toLowerCase().startsWith(partial))
                .collect(Collectors.toList());
        }

        return completions;
    }
}
