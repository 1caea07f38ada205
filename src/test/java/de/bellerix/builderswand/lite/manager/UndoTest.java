package de.bellerix.builderswand.lite.manager;

import static de.bellerix.builderswand.lite.StandInConsole.FLOOR;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bellerix.builderswand.lite.StandInConsole;

import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /bwl undo: 3 actions a player, newest first, 3 minutes each, cleaned up by the 5-minute task
 * and on quit.
 */
class UndoTest {

    @TempDir
    Path dir;

    StandInConsole console;

    @BeforeEach
    void start() throws Exception {
        console = new StandInConsole(dir, false);
        console.run(FLOOR);
    }

    private void passTime(Duration duration) {
        UndoManager undo = console.plugin().getUndoManager();
        // Clock.offset wraps the current clock, so repeated calls add up.
        undo.clock = Clock.offset(undo.clock, duration);
    }

    @Test
    void undoesTheLastThreeBuildsNewestFirst() {
        // Four builds are made, each after Steve moves one block higher, so the newest build is
        // the one at y 67.
        console.run("click Steve", "tp Steve 1.5 65 1.5 0 90", "tick 2", "click Steve", "tp Steve 1.5 66 1.5 0 90",
            "tick 2", "click Steve", "tp Steve 1.5 67 1.5 0 90", "tick 2", "click Steve");

        String out = console.run("run Steve bwl undo", "block 0 67 0", "block 0 66 0");
        assertTrue(out.contains("Steve <- [BWL] Undid the last build: 9 blocks restored."));
        assertTrue(out.contains("Steve <- [sound] BLOCK_NOTE_BLOCK_CHIME"));
        assertTrue(out.contains("0 67 0: AIR"));
        assertTrue(out.contains("0 66 0: OAK_LOG[axis=x]"));

        // With three entries kept, the second undo removes the build at 66 and the third the one
        // at 65; the fourth finds the history empty, so the oldest build at 64 stays.
        out = console.run("run Steve bwl undo", "run Steve bwl undo", "run Steve bwl undo", "block 0 65 0", "block 0 64 0");
        assertTrue(out.contains("Steve <- [BWL] Nothing to undo."));
        assertTrue(out.contains("0 65 0: AIR"));
        assertTrue(out.contains("0 64 0: OAK_LOG[axis=x]"));
    }

    @Test
    void anExpiredBuildStays() {
        console.run("click Steve");
        // One second past the three-minute limit.
        passTime(Duration.ofMinutes(3).plusSeconds(1));

        // The second undo shows that the expired entry is dropped once it has been reported.
        String out = console.run("run Steve bwl undo", "block 0 64 0", "run Steve bwl undo");
        assertTrue(out.contains("Steve <- [BWL] Your last build is older than 3 minutes and can no longer be undone."));
        assertTrue(out.contains("0 64 0: OAK_LOG[axis=x]"));
        assertTrue(out.contains("Steve <- [BWL] Nothing to undo."));
    }

    @Test
    void cleanupTaskAndQuitDropTheHistory() {
        console.run("click Steve");
        // Four minutes is past expiry, but the tick then runs the cleanup before undo is tried.
        passTime(Duration.ofMinutes(4));
        // 6000 ticks at 20 per second is the five-minute cleanup period.
        String out = console.run("tick 6000", "run Steve bwl undo");
        // The cleanup removes the entry, so the expiry message never appears.
        assertTrue(out.contains("Steve <- [BWL] Nothing to undo."));

        out = console.run("tp Steve 1.5 65 1.5 0 90", "tick 2", "click Steve", "quit Steve", "join Steve", "run Steve bwl undo");
        assertTrue(out.contains("Steve <- [BWL] Nothing to undo."));
        // Quitting clears the history outright, so no expiry message appears either.
        assertFalse(out.contains("expired"));
    }
}
