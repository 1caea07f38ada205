/*
 * Starts the plug-in in a new folder and checks its start and stop output, its help, info and
 * unknown-command answers, and that /bwl reload rereads the prefix from disk.
 */
package de.bellerix.builderswand.lite;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in starts in the stand-in server, answers the console's commands and stops.
 */
class PluginStartTest {

    @TempDir
    Path dir;

    @Test
    void startsWithBannerAndConfigAndStops() throws Exception {
        StandInConsole console = new StandInConsole(dir, false);

        // The default config has two tiers and WorldGuard is not started, which gives these lines.
        assertTrue(console.started().contains("Wand Tiers: 2 loaded"));
        assertTrue(console.started().contains("Protection: None"));
        assertTrue(console.started().contains("BuildersWandLite has been enabled successfully!"));
        assertTrue(Files.exists(dir.resolve("plugins/BuildersWandLite/config.yml")));
        assertTrue(console.stop().contains("BuildersWandLite has been disabled."));
    }

    @Test
    void helpInfoAndUnknownSubCommand() throws Exception {
        StandInConsole console = new StandInConsole(dir, false);

        assertTrue(console.run("bwl").contains("/bwl give <player> <tier> - Give a wand"));
        // The long command name and an upper-case sub-command reach the same help.
        assertTrue(console.run("builderswandlite HELP").contains("/bwl undo - Undo last build"));
        assertTrue(console.run("bwl info").contains("Tiers: 2 (Apprentice, Journeyman)"));
        assertTrue(console.run("bwl foo").contains("[BWL] Unknown command. Use /bwl help"));
    }

    @Test
    void reloadRereadsThePrefix() throws Exception {
        StandInConsole console = new StandInConsole(dir, false);
        Path config = dir.resolve("plugins/BuildersWandLite/config.yml");
        // replace is literal here, so the brackets need no escaping. The new prefix only shows
        // after the reload below.
        Files.writeString(config, Files.readString(config).replace("prefix: \"&8[&6BWL&8] &7\"", "prefix: \"&b<New> \""));

        assertTrue(console.run("bwl reload").contains("<New> Configuration reloaded!"));
        // A player who is not op is refused, and the refusal already carries the new prefix.
        assertTrue(console.run("join Steve", "run Steve bwl reload").contains("Steve <- <New> No permission!"));
    }
}
