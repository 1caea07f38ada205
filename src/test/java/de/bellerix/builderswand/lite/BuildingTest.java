/*
 * Drives the plug-in through console lines in a new folder for each test and checks the printed
 * block states, inventories and messages. Each test starts from FLOOR: a 3x3 oak log floor with
 * Steve standing on its middle, holding an apprentice wand and 64 logs. editConfig changes
 * config.yml in the middle of a test and reloads it.
 */
package de.bellerix.builderswand.lite;

import static de.bellerix.builderswand.lite.StandInConsole.FLOOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Building with the wand in the stand-in world: STACK, EXTEND, the refusals, durability, the
 * preview particles, the sneak notice and normal placement.
 */
class BuildingTest {

    @TempDir
    Path dir;

    StandInConsole console;

    @BeforeEach
    void start() throws Exception {
        // false starts the server without WorldGuard, so no region refuses a build.
        console = new StandInConsole(dir, false);
        console.run(FLOOR);
    }

    private void editConfig(String from, String to) throws Exception {
        Path config = dir.resolve("plugins/BuildersWandLite/config.yml");
        // replaceFirst takes a regex, so callers escape brackets, and only the first matching line
        // changes.
        Files.writeString(config, Files.readString(config).replaceFirst(from, to));
        console.run("bwl reload", "tick 2");
    }

    @Test
    void stackOnAFloorPlacesTheLayerAbove() {
        // Nine blocks go on top of the floor, so 64 logs minus 9 leaves 55, and one use brings the
        // lore's durability to 99.
        String out = console.run("click Steve", "block 0 64 0", "block 2 64 2", "block 1 65 1", "inv Steve");

        assertTrue(out.contains("0 64 0: OAK_LOG[axis=x]"));
        assertTrue(out.contains("2 64 2: OAK_LOG[axis=x]"));
        assertTrue(out.contains("1 65 1: AIR"));
        assertTrue(out.contains("slot 1: OAK_LOG x55"));
        assertTrue(out.contains("Durability: 99]"));
        assertTrue(out.contains("Steve <- [sound] BLOCK_NOTE_BLOCK_CHIME"));
    }

    @Test
    void stackOnAWallPlacesTheLayerInFront() {
        // Steve faces +z at eye level toward a 3x3 stone wall at z=5, so the layer goes to z=4,
        // one block deep, built from the stone he carries.
        String out = console.run("fill 0 70 5 2 72 5 stone", "item Steve stone 64", "tp Steve 1.5 70 2.5 0 0",
            "tick 2", "click Steve", "block 0 70 4", "block 2 72 4", "block 1 71 3");

        assertTrue(out.contains("0 70 4: STONE"));
        assertTrue(out.contains("2 72 4: STONE"));
        assertTrue(out.contains("1 71 3: AIR"));
    }

    @Test
    void extendForwardAddsTheRowAheadAndUpTheRing() {
        // Yaw 180 faces -z, so forward adds the row at z=-1: three logs take 64 down to 61, and
        // nothing appears behind at z=3.
        String out = console.run("run Steve bwl mode extend", "run Steve bwl direction forward",
            "tp Steve 1.5 64 3.5 180 60", "tick 2", "click Steve", "block 0 63 -1", "block 2 63 -1",
            "block 1 63 3", "block 1 64 1", "inv Steve");
        assertTrue(out.contains("0 63 -1: OAK_LOG[axis=x]"));
        assertTrue(out.contains("2 63 -1: OAK_LOG[axis=x]"));
        assertTrue(out.contains("1 63 3: AIR"));
        assertTrue(out.contains("slot 1: OAK_LOG x61"));

        // The floor is 3x4 now: up covers its ten ring blocks, not the two inside.
        out = console.run("run Steve bwl direction up", "tp Steve 1.5 64 1.5 0 90", "tick 2", "click Steve",
            "block 0 64 0", "block 2 64 -1", "block 1 64 1", "block 1 64 0", "inv Steve");
        // The 61 logs minus those ten leave 51.
        assertTrue(out.contains("0 64 0: OAK_LOG[axis=x]"));
        assertTrue(out.contains("2 64 -1: OAK_LOG[axis=x]"));
        assertTrue(out.contains("1 64 1: AIR"));
        assertTrue(out.contains("1 64 0: AIR"));
        assertTrue(out.contains("slot 1: OAK_LOG x51"));
    }

    @Test
    void notEnoughMaterialsPlacesNothing() {
        // Five logs replace the 64 in slot 1. The build needs all nine, so none is placed.
        String out = console.run("item Steve oak_log 5 1", "click Steve", "block 1 64 1");

        assertTrue(out.contains("Steve <- [BWL] Not enough OAK_LOG: 9 needed, 5 available."));
        assertTrue(out.contains("1 64 1: AIR"));
    }

    @Test
    void blacklistAndWhitelistDecideTheBlock() throws Exception {
        // The default config refuses bedrock, so the first click leaves the layer empty.
        String out = console.run("fill 0 63 0 2 63 2 bedrock", "item Steve bedrock 64", "tick 2", "click Steve", "block 1 64 1");
        assertTrue(out.contains("1 64 1: AIR"));

        // A whitelist that is not empty decides alone: bedrock is on it, oak logs are not.
        editConfig("whitelist: \\[\\]", "whitelist: [BEDROCK]");
        // The first click now builds bedrock. After the layer is cleared and the floor turned to
        // oak logs, the second click builds nothing, because logs are not on the list.
        out = console.run("click Steve", "block 1 64 1", "fill 0 64 0 2 64 2 air", "fill 0 63 0 2 63 2 oak_log",
            "tick 2", "click Steve", "block 1 64 1");
        assertTrue(out.contains("1 64 1: BEDROCK"));
        assertTrue(out.contains("1 64 1: AIR"));
    }

    @Test
    void tierPermissionIsNeeded() {
        // Slot 2 is selected and receives the journeyman wand, because slots 0 and 1 are taken.
        // Steve lacks that tier's permission.
        String out = console.run("slot Steve 2", "bwl give Steve journeyman", "inv Steve", "tick 2", "click Steve", "block 1 64 1");

        assertTrue(out.contains("slot 2: BLAZE_ROD"));
        assertTrue(out.contains("Steve <- [BWL] You don't have permission to use this wand."));
        assertTrue(out.contains("1 64 1: AIR"));
    }

    @Test
    void durabilityWarnsThenBreaksTheWand() {
        // Starting at 21, one use leaves 20, which brings the warning.
        console.plugin().getWandManager().setIntTag(console.mainHand("Steve"), "bwl-durability", 21);
        String out = console.run("click Steve", "inv Steve");
        assertTrue(out.contains("Steve <- [action bar] Your wand has only 20 uses left!"));
        assertTrue(out.contains("Durability: 20]"));

        console.plugin().getWandManager().setIntTag(console.mainHand("Steve"), "bwl-durability", 1);
        // Standing on the new layer and looking down, the last use still places its layer at y=65
        // before the wand is removed, so no STICK is left.
        out = console.run("tp Steve 1.5 65 1.5 0 90", "tick 2", "click Steve", "inv Steve", "block 1 65 0");
        assertTrue(out.contains("Steve <- [BWL] Your wand broke!"));
        assertTrue(out.contains("Steve <- [sound] ENTITY_ITEM_BREAK"));
        assertFalse(out.contains("STICK"));
        assertTrue(out.contains("1 65 0: OAK_LOG"));
    }

    @Test
    void previewParticlesFollowTheWandAndItsTier() throws Exception {
        String out = console.run("run Steve bwl particle heart", "tick 12");
        // Each draw marks 9 blocks at 8 corners each, giving 72 hearts, and 12 ticks give three
        // draws.
        assertEquals(3, out.split("Steve <- \\[particles\\] \\{HEART=72\\}").length - 1);

        assertFalse(console.run("slot Steve 1", "tick 10").contains("[particles]"));

        editConfig("particles: true", "particles: false");
        // With the tier's particles off, holding the wand draws nothing.
        assertFalse(console.run("slot Steve 0", "tick 10").contains("[particles]"));
    }

    @Test
    void sneakingShowsThePremiumNoticeAndWandBlocksNormalPlacement() {
        // Sneaking turns the click into the notice and builds nothing.
        String out = console.run("sneak Steve on", "click Steve", "block 1 64 1");
        assertTrue(out.contains("Steve <- BuildersWandUltimate > GUI Configuration is a premium feature!"));
        assertTrue(out.contains("1 64 1: AIR"));

        // Dirt goes into slot 40, the off hand. With the wand in the main hand the placement is
        // cancelled; with logs in the main hand it goes through.
        out = console.run("sneak Steve off", "item Steve dirt 1 40", "place Steve", "slot Steve 1", "place Steve");
        assertTrue(out.contains("Steve's placement at 1 64 1: AIR was cancelled"));
        assertTrue(out.contains("Steve placed 1 64 1: OAK_LOG"));
    }
}
