// Stand-in Minecraft server (see the README): the implementation behind the Paper API stand-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Stand-in for the Minecraft (Paper) server: one world of blocks, players driven from the console,
 * a scheduler that ticks on demand, events, commands and permissions. It loads a plug-in jar as a
 * server does, prints what the console receives and reads console lines (see the README) until
 * {@code stop} or the end of input.
 */
public final class StandInServer implements Server, PluginManager, ItemFactory {

    /** What a click or a placement looks through. */
    private static final Set<Material> SEE_THROUGH = Set.of(Material.AIR, Material.CAVE_AIR, Material.WATER, Material.LAVA);
    private static final int REACH = 5;

    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final JavaPluginLoader loader;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInWorld world = new StandInWorld("world", this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Region> regions = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return StandInServer.this.hasPermission(true, name);
        }
    };

    /** A cuboid WorldGuard region and the names of its members. */
    private static final class Region {
        final int[] min;
        final int[] max;
        final List<String> members;

        Region(int[] min, int[] max, List<String> members) {
            this.min = min;
            this.max = max;
            this.members = members;
        }
    }

    /** A server whose plug-ins keep their data below root/plugins and that prints to out. */
    public StandInServer(File root, PrintStream out) {
        this.out = out;
        this.loader = new JavaPluginLoader(this, new File(root, "plugins"));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the raw message is printed, so a log call with {0}-style parameters shows
                // them unfilled, unlike a server console, which formats the record.
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    /** Usage: java -jar standin-server.jar [--worldguard] path/to/plugin.jar */
    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(Arrays.asList(args));
        boolean worldGuard = options.remove("--worldguard");
        if (options.size() != 1) {
            System.err.println("Usage: java -jar standin-server.jar [--worldguard] path/to/plugin.jar");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start(new File(options.get(0)), worldGuard);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.runLine(line)) {
            System.out.flush();
        }
        server.shutdown();
    }

    /** Loads WorldGuard's stand-in when asked, then the plug-in, and enables them in that order. */
    public void start(File pluginFile, boolean worldGuard) throws Exception {
        List<Plugin> loaded = new ArrayList<>();
        if (worldGuard) {
            loaded.add(load(new File(WorldGuardPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
        }
        loaded.add(load(pluginFile));
        for (Plugin plugin : loaded) {
            plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                loader.enablePlugin(plugin);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
        print("Done! Type a console line, or 'stop'.");
    }

    private Plugin load(File file) throws Exception {
        Plugin plugin = loader.loadPlugin(file);
        print("[INFO] Loading " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugins.put(plugin.getName(), plugin);
        for (Command command : PluginCommandYamlParser.parse(plugin)) {
            commands.put(command.getName().toLowerCase(Locale.ROOT), (PluginCommand) command);
            // Only the plug-in part of this key is lower-cased, while lookups lower-case the whole
            // word. A command declared with capitals therefore can't be reached by its prefixed
            // form here, unlike Bukkit.
            commands.put(plugin.getName().toLowerCase(Locale.ROOT) + ":" + command.getName(), (PluginCommand) command);
            // Aliases get no plugin:alias entry here, although Bukkit registers that form too. An
            // alias already taken by a command name or an earlier alias is skipped.
            command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), (PluginCommand) command));
        }
        // A permission without a default gets op, as in Bukkit. Children are not read, so granting
        // a parent gives nothing to its children here, unlike Bukkit.
        plugin.getDescription().getRawPermissions().forEach((name, settings) -> permissionDefaults.put(name,
            settings == null || settings.get("default") == null ? "op" : String.valueOf(settings.get("default"))));
        return plugin;
    }

    /** Disables the plug-ins, the last loaded first. */
    public void shutdown() {
        List<Plugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            enabled.get(i).getLogger().info("Disabling " + enabled.get(i).getName());
            loader.disablePlugin(enabled.get(i));
        }
    }

    /** Prints a line as a console shows it, without colour codes. */
    void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    /**
     * Bukkit's permission defaults: "true", "false", "op" and "not op" from plugin.yml; what no
     * plug-in declares, only operators have.
     */
    boolean hasPermission(boolean op, String permission) {
        // Only the exact spellings true, false and not op are told apart here. Bukkit's other
        // names for a default, such as !op or notop, fall through to the op case.
        switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
                return !op;
            default:
                return op;
        }
    }

    /** WorldGuard's stand-in answer: the player must be a member of every region at the location. */
    public boolean canBuildInRegions(String playerName, Location location) {
        // Only membership counts here. Region flags, owners and priorities, which WorldGuard
        // weighs, play no part, and names are matched case-sensitively.
        int[] at = {(int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ())};
        for (Region region : regions) {
            boolean inside = true;
            for (int i = 0; i < 3; i++) {
                inside &= at[i] >= region.min[i] && at[i] <= region.max[i];
            }
            if (inside && !region.members.contains(playerName)) {
                return false;
            }
        }
        return true;
    }

    // ===== CONSOLE =====

    /**
     * Runs one console line; false when it was {@code stop}. A line that is none of the stand-in's
     * own is run as a command by the console, as in a server.
     */
    public boolean runLine(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0].toLowerCase(Locale.ROOT)) {
                case "":
                    return true;
                case "stop":
                    return false;
                case "tick":
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < ticks; i++) {
                        scheduler.tick(logger);
                        players.values().forEach(StandInPlayer::flushParticles);
                    }
                    return true;
                case "join":
                    join(words[1], words.length > 2 && words[2].equalsIgnoreCase("op"));
                    return true;
                case "quit":
                    StandInPlayer leaving = player(words[1]);
                    callEvent(new PlayerQuitEvent(leaving));
                    players.remove(leaving.getName().toLowerCase(Locale.ROOT));
                    print(leaving.getName() + " left the game");
                    return true;
                case "run":
                    dispatchCommand(player(words[1]), line.trim().split("\\s+", 3)[2].replaceFirst("^/", ""));
                    return true;
                case "tab":
                    String[] parts = line.replaceFirst("^\\s+", "").split(" ", 3);
                    CommandSender sender = parts[1].equalsIgnoreCase("console") ? console : player(parts[1]);
                    print("Completions: " + tabComplete(sender, parts[2].replaceFirst("^/", "")));
                    return true;
                case "slot":
                    player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                    print(words[1] + " holds slot " + words[2]);
                    return true;
                case "inv":
                    showInventory(player(words[1]));
                    return true;
                case "item":
                    giveItem(player(words[1]), words);
                    return true;
                case "tp":
                    StandInPlayer moving = player(words[1]);
                    moving.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), words.length > 5 ? Float.parseFloat(words[5]) : 0,
                        words.length > 6 ? Float.parseFloat(words[6]) : 0);
                    print("Teleported " + moving.getName() + " to " + String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                    return true;
                case "sneak":
                    player(words[1]).sneaking = words[2].equalsIgnoreCase("on");
                    print(words[1] + (player(words[1]).sneaking ? " is sneaking" : " stopped sneaking"));
                    return true;
                case "click":
                    click(player(words[1]));
                    return true;
                case "place":
                    place(player(words[1]));
                    return true;
                case "setblock":
                    fill(coordinates(words, 1), coordinates(words, 1), words[4]);
                    return true;
                case "fill":
                    fill(coordinates(words, 1), coordinates(words, 4), words[7]);
                    return true;
                case "block":
                    int[] at = coordinates(words, 1);
                    print(String.valueOf(world.getBlockAt(at[0], at[1], at[2])));
                    return true;
                case "region":
                    defineRegion(words);
                    return true;
                default:
                    dispatchCommand(console, line.trim().replaceFirst("^/", ""));
                    return true;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("Can't run '" + line.trim() + "': " + e.getMessage() + " (see the README for the console lines)");
            return true;
        }
    }

    private void join(String name, boolean op) {
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException(name + " is online already");
        }
        players.put(name.toLowerCase(Locale.ROOT), new StandInPlayer(name, op, this, new Location(world, 0.5, 64, 0.5)));
        print(name + " joined the game" + (op ? " (op)" : ""));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    private void showInventory(StandInPlayer player) {
        ItemStack[] contents = player.getInventory().getContents();
        print(player.getName() + "'s inventory (holding slot " + player.getInventory().getHeldItemSlot() + "):");
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                print("  slot " + slot + ": " + contents[slot].getType() + " x" + contents[slot].getAmount()
                    + (contents[slot].getItemMeta() == null ? "" : contents[slot].getItemMeta()));
            }
        }
    }

    /** {@code item <player> <material> [amount] [slot]}: into the given slot, else the first free one. */
    private void giveItem(StandInPlayer player, String[] words) {
        ItemStack stack = new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)),
            words.length > 3 ? Integer.parseInt(words[3]) : 1);
        if (words.length > 4) {
            player.getInventory().setItem(Integer.parseInt(words[4]), stack);
        } else if (!player.getInventory().addItem(stack).isEmpty()) {
            throw new IllegalArgumentException("the inventory is full");
        }
        print("Gave " + stack.getAmount() + " " + stack.getType() + " to " + player.getName());
    }

    /** A right click with both hands, at the block in reach or into the air. */
    private void click(StandInPlayer player) {
        List<Block> sight = player.lineOfSight(SEE_THROUGH, REACH);
        Block target = sight.get(sight.size() - 1);
        boolean onBlock = !SEE_THROUGH.contains(target.getType());
        print(player.getName() + " right-clicks " + (onBlock ? target : "the air"));
        for (EquipmentSlot hand : EquipmentSlot.values()) {
            callEvent(new PlayerInteractEvent(player, onBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR,
                onBlock ? target : null, hand));
        }
    }

    /** Places the block item of the main hand, else of the off hand, against the targeted face. */
    private void place(StandInPlayer player) {
        List<Block> sight = player.lineOfSight(SEE_THROUGH, REACH);
        ItemStack held = player.getInventory().getItemInMainHand();
        if (!held.getType().isBlock() || held.getType() == Material.AIR) {
            held = player.getInventory().getItem(StandInInventory.OFF_HAND);
        }
        if (held == null || !held.getType().isBlock() || held.getType() == Material.AIR) {
            throw new IllegalArgumentException(player.getName() + " holds no block");
        }
        if (sight.size() < 2 || SEE_THROUGH.contains(sight.get(sight.size() - 1).getType())) {
            throw new IllegalArgumentException(player.getName() + " looks at no block in reach");
        }
        // The event carries only the player here. A Bukkit BlockPlaceEvent also names the placed
        // block, the block placed against, the item and the hand.
        BlockPlaceEvent event = new BlockPlaceEvent(player);
        callEvent(event);
        Block placed = sight.get(sight.size() - 2);
        if (event.isCancelled()) {
            print(player.getName() + "'s placement at " + placed + " was cancelled");
            return;
        }
        // Only the bare material is set, so a log or stairs gets no orientation from the clicked
        // face, as the game would give it.
        placed.setType(held.getType());
        held.setAmount(held.getAmount() - 1);
        print(player.getName() + " placed " + placed);
    }

    private static int[] coordinates(String[] words, int first) {
        return new int[] {Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2])};
    }

    /** Sets every block in the box between the two corners to the block data, such as oak_log[axis=x]. */
    private void fill(int[] a, int[] b, String data) {
        StandInBlockData blockData = StandInBlockData.parse(data);
        int count = 0;
        for (int x = Math.min(a[0], b[0]); x <= Math.max(a[0], b[0]); x++) {
            for (int y = Math.min(a[1], b[1]); y <= Math.max(a[1], b[1]); y++) {
                for (int z = Math.min(a[2], b[2]); z <= Math.max(a[2], b[2]); z++) {
                    world.setData(x, y, z, blockData);
                    count++;
                }
            }
        }
        print("Set " + count + " block(s) to " + blockData.getAsString());
    }

    private void defineRegion(String[] words) {
        if (!isPluginEnabled("WorldGuard")) {
            throw new IllegalArgumentException("WorldGuard is not loaded (start with --worldguard)");
        }
        int[] a = coordinates(words, 2);
        int[] b = coordinates(words, 5);
        int[] min = {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2])};
        int[] max = {Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])};
        List<String> members = words.length > 8 ? Arrays.asList(words[8].split(",")) : List.of();
        regions.add(new Region(min, max, members));
        print("Region " + words[1] + " from " + Arrays.toString(min) + " to " + Arrays.toString(max) + ", members " + members);
    }

    // ===== COMMANDS =====

    /** Runs a command line, without its slash, as the sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Command exception: /" + commandLine, e);
            return false;
        }
    }

    private List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // A line without a space gives no completions here, where a server would offer the
        // matching command names.
        return command == null || words.length < 2 ? List.of()
            : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // ===== SERVER =====

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** The player of that name, or else the one whose name starts with it most closely, as in Bukkit. */
    @Override
    public Player getPlayer(String name) {
        Player found = players.get(name.toLowerCase(Locale.ROOT));
        for (StandInPlayer player : players.values()) {
            if (found == null || found.getName().length() > player.getName().length()) {
                found = player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)) ? player : found;
            }
        }
        return found;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        return material == Material.AIR ? null : new StandInItemMeta();
    }

    // ===== PLUGINS AND EVENTS =====

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are found, where Bukkit also takes the
        // class's own non-public handlers. The one parameter is not checked to be an Event.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order, with no EventPriority sorting, and ignoreCancelled
        // is not honoured. A handler therefore still sees an event that an earlier one cancelled.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
                }
            }
        }
    }
}
