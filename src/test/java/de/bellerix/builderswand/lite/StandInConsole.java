package de.bellerix.builderswand.lite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

import standin.StandInServer;

/**
 * The stand-in server with the built plug-in (target/classes), started in a test's folder, and
 * driven by console lines as the README describes.
 */
public class StandInConsole {

    /** A 3x3 oak log floor at y=63; Steve stands on its middle, looking straight down, with an
     * apprentice wand in slot 0 and 64 oak logs in slot 1. */
    public static final String[] FLOOR = {
        "fill 0 63 0 2 63 2 oak_log[axis=x]", "join Steve", "bwl give Steve apprentice",
        "item Steve oak_log 64", "tp Steve 1.5 64 1.5 0 90", "tick 2"};

    public final Path root;
    private final StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final String started;

    public StandInConsole(Path root, boolean worldGuard) throws Exception {
        this.root = root;
        this.server = new StandInServer(root.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start(new File("target/classes"), worldGuard);
        this.started = read();
    }

    /** What the start printed. */
    public String started() {
        return started;
    }

    /** Runs the console lines and returns what they printed. */
    public String run(String... lines) {
        for (String line : lines) {
            server.runLine(line);
        }
        return read();
    }

    public String stop() {
        server.shutdown();
        return read();
    }

    public BuildersWandLite plugin() {
        return (BuildersWandLite) Bukkit.getPluginManager().getPlugin("BuildersWandLite");
    }

    public ItemStack mainHand(String player) {
        return Bukkit.getPlayer(player).getInventory().getItemInMainHand();
    }

    private String read() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }
}
