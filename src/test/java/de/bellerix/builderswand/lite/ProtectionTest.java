/*
 * Checks that wand builds ask WorldGuard when it is running and build freely when it is not.
 */
package de.bellerix.builderswand.lite;

import static de.bellerix.builderswand.lite.StandInConsole.FLOOR;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Building in WorldGuard regions, through the WorldGuard stand-in.
 */
class ProtectionTest {

    @TempDir
    Path dir;

    @Test
    void regionsRefuseNonMembersOnly() throws Exception {
        StandInConsole console = new StandInConsole(dir, true);
        assertTrue(console.started().contains("Protection: WorldGuard"));
        console.run(FLOOR);
        // The region covers only the floor's middle block, with Alex as its only member.
        console.run("region base 1 64 1 1 64 1 Alex");

        // One protected block refuses the whole build, so even 0 64 0, outside the region, stays
        // air.
        String out = console.run("click Steve", "block 0 64 0");
        assertTrue(out.contains("Steve <- [BWL] You can't build here."));
        assertTrue(out.contains("0 64 0: AIR"));

        out = console.run("quit Steve", "join Alex", "bwl give Alex apprentice", "item Alex oak_log 64",
            "tp Alex 1.5 64 1.5 0 90", "tick 2", "click Alex", "block 1 64 1");
        assertTrue(out.contains("1 64 1: OAK_LOG[axis=x]"));

        // Steve builds normally on a floor away from the region.
        out = console.run("join Steve", "fill 10 63 0 12 63 2 stone", "bwl give Steve apprentice",
            "item Steve stone 64", "tp Steve 11.5 64 1.5 0 90", "tick 2", "click Steve", "block 11 64 1");
        assertTrue(out.contains("11 64 1: STONE"));
    }

    @Test
    void withoutWorldGuardNothingIsRefused() throws Exception {
        StandInConsole console = new StandInConsole(dir, false);
        console.run(FLOOR);

        // Without WorldGuard, the same click that was refused above builds.
        assertTrue(console.run("click Steve", "block 1 64 1").contains("1 64 1: OAK_LOG[axis=x]"));
    }
}
