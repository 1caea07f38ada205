/*
 * Runs /bwl sub-commands from the console, from the op Alex and from the plain player Steve. It
 * then checks the answers, Steve's inventory, and the settings read back from his held wand
 * through getSettingsFromWand. Each test gets a new server with both players joined.
 */
package de.bellerix.builderswand.lite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bellerix.builderswand.lite.core.enums.BuildingMode;
import de.bellerix.builderswand.lite.gui.BuildingDirection;
import de.bellerix.builderswand.lite.gui.WandSettings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /bwl give, mode, direction, particle, tab completion and the tiers that reload reads.
 */
class WandCommandsTest {

    @TempDir
    Path dir;

    StandInConsole console;

    @BeforeEach
    void start() throws Exception {
        console = new StandInConsole(dir, false);
        // Alex joins as op and Steve without it, so permission checks differ between them.
        console.run("join Steve", "join Alex op");
    }

    @Test
    void giveFromConsoleAndFromAnOp() {
        // The console's journeyman wand lands in slot 0 and Alex's apprentice wand in slot 1.
        String out = console.run("bwl give Steve journeyman", "run Alex /bwl give Steve apprentice", "inv Steve");

        assertTrue(out.contains("[BWL] Gave Journeyman Wand to Steve"));
        assertTrue(out.contains("Alex <- [BWL] Gave Apprentice Wand to Steve"));
        assertTrue(out.contains("Steve <- [BWL] You received a Apprentice Wand!"));
        // The journeyman tier has durability on, so its lore line shows 500.
        assertTrue(out.contains("slot 0: BLAZE_ROD x1 \"Journeyman Wand\" lore [Reaches further and lasts longer, Durability: 500]"));
        assertTrue(out.contains("slot 1: STICK x1 \"Apprentice Wand\""));
    }

    @Test
    void giveRefusals() {
        // Steve is not op, so even giving a wand to himself is refused.
        assertTrue(console.run("run Steve bwl give Steve apprentice").contains("Steve <- [BWL] No permission!"));
        // Without a tier, the usage line comes with the tier list in config order.
        String missing = console.run("bwl give Steve");
        assertTrue(missing.contains("Usage: /bwl give <player> <tier>"));
        assertTrue(missing.contains("Available tiers: apprentice, journeyman"));
        assertTrue(console.run("bwl give Nobody apprentice").contains("Player 'Nobody' not found!"));
        String tier = console.run("bwl give Steve master");
        assertTrue(tier.contains("Invalid tier: master"));
        assertTrue(tier.contains("Available tiers: apprentice, journeyman"));
        // None of the refused gives put anything in the inventory, so its listing has nothing
        // after the header.
        assertTrue(console.run("inv Steve").trim().endsWith("(holding slot 0):"));
    }

    @Test
    void modeDirectionAndParticleAreStoredOnTheHeldWand() {
        // EXTEND in capitals and forward in lower case are both accepted.
        String out = console.run("bwl give Steve apprentice", "run Steve bwl mode EXTEND",
            "run Steve bwl direction forward", "run Steve bwl particle end_rod");

        assertTrue(out.contains("Steve <- [BWL] Building mode set to Extend"));
        assertTrue(out.contains("Steve <- [BWL] Building direction set to Forward"));
        assertTrue(out.contains("Steve <- [BWL] Particle type set to END_ROD"));
        WandSettings settings = console.plugin().getWandEvents().getSettingsFromWand(console.mainHand("Steve"));
        assertEquals(BuildingMode.EXTEND, settings.buildingMode);
        assertEquals(BuildingDirection.FORWARD, settings.buildingDirection);
        assertEquals("END_ROD", settings.particleTypeName);
    }

    @Test
    void modeDirectionAndParticleRefusals() {
        // Mode needs a player, then a held wand, then an argument.
        assertTrue(console.run("bwl mode stack").contains("This command can only be used by players."));
        assertTrue(console.run("run Steve bwl mode").contains("You must be holding a Builder's Wand!"));
        console.run("bwl give Steve apprentice");
        assertTrue(console.run("run Steve bwl mode").contains("Usage: /bwl mode <stack|extend>"));
        assertTrue(console.run("run Steve bwl mode fly").contains("Invalid mode! Use: stack, extend"));
        assertTrue(console.run("run Steve bwl direction left").contains("Invalid direction! Use: up, down, forward"));
        String particle = console.run("run Steve bwl particle smoke");
        assertTrue(particle.contains("Invalid particle type!"));
        assertTrue(particle.contains("Available: FLAME, HAPPY, MAGIC, REDSTONE, END_ROD, HEART, CRIT, SNOWFLAKE"));
        // After all these refusals, the wand still has the default STACK mode.
        assertEquals(BuildingMode.STACK,
            console.plugin().getWandEvents().getSettingsFromWand(console.mainHand("Steve")).buildingMode);
    }

    @Test
    void tabCompletion() {
        // Completion matches regardless of case but offers the sub-command in lower case.
        assertTrue(console.run("tab Steve bwl MO").contains("Completions: [mode]"));
        // Player names come in join order.
        assertTrue(console.run("tab console bwl give ").contains("Completions: [Steve, Alex]"));
        assertTrue(console.run("tab Steve bwl direction ").contains("Completions: [up, down, forward]"));
        assertTrue(console.run("tab Steve bwl particle s").contains("Completions: [snowflake]"));
        assertTrue(console.run("tab Steve bwl give Steve J").contains("Completions: [journeyman]"));
        // info takes no argument, so nothing is offered.
        assertTrue(console.run("tab Steve bwl info x").contains("Completions: []"));
    }

    @Test
    void reloadReadsANewTier() throws Exception {
        Path config = dir.resolve("plugins/BuildersWandLite/config.yml");
        // The new tier goes in just before the messages section, indented as a child of the wands
        // section that precedes it.
        Files.writeString(config, Files.readString(config).replace("\nmessages:",
            "\n  master:\n    material: STICK\n    name: \"&dMaster Wand\"\n\nmessages:"));

        // After the reload, give without a tier lists master third, and giving it works.
        String out = console.run("bwl reload", "bwl give Steve", "bwl give Steve master");
        assertTrue(out.contains("Available tiers: apprentice, journeyman, master"));
        assertTrue(out.contains("Gave Master Wand to Steve"));
    }
}
