package de.bellerix.builderswand.lite.manager;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

/**
 * Keeps each player's last 3 wand builds for /bwl undo. A build can be undone for 3 minutes.
 */
public class UndoManager {

    private static final int MAX_ACTIONS = 3;
    private static final Duration EXPIRY = Duration.ofMinutes(3);

    /** Newest action first. */
    private final Map<UUID, Deque<UndoAction>> history = new ConcurrentHashMap<>();

    /** The time source; tests move it forward. */
    Clock clock = Clock.systemUTC();

    /**
     * Remembers the blocks as they are now, before the wand overwrites them. The oldest of more
     * than 3 actions is dropped.
     */
    public void recordAction(Player player, List<Block> blocks) {
        Deque<UndoAction> actions = history.computeIfAbsent(player.getUniqueId(), id -> new ArrayDeque<>());
        actions.addFirst(new UndoAction(blocks));
        while (actions.size() > MAX_ACTIONS) {
            actions.removeLast();
        }
    }

    public boolean hasHistory(Player player) {
        Deque<UndoAction> actions = history.get(player.getUniqueId());
        return actions != null && !actions.isEmpty();
    }

    /**
     * The number of blocks in the player's newest action, 0 without one.
     */
    public int getLastActionBlockCount(Player player) {
        Deque<UndoAction> actions = history.get(player.getUniqueId());
        return actions == null || actions.isEmpty() ? 0 : actions.peekFirst().blocks.size();
    }

    /**
     * Puts the newest action's blocks back as they were and returns true. When that action has
     * expired, it and every older one are dropped instead, and false is returned.
     */
    public boolean undo(Player player) {
        Deque<UndoAction> actions = history.get(player.getUniqueId());
        UndoAction action = actions == null ? null : actions.pollFirst();
        if (action == null) return false;
        if (action.isExpired()) {
            actions.clear();
            return false;
        }
        for (int i = 0; i < action.blocks.size(); i++) {
            action.blocks.get(i).setBlockData(action.before.get(i));
        }
        return true;
    }

    /**
     * Drops every expired action of every player.
     */
    public void cleanupExpiredEntries() {
        history.values().forEach(actions -> actions.removeIf(UndoAction::isExpired));
        history.values().removeIf(Deque::isEmpty);
    }

    /**
     * Drops the history of a player who left.
     */
    public void cleanupPlayerData(UUID uuid) {
        history.remove(uuid);
    }

    /**
     * One wand build: the blocks and their type and data before it.
     */
    private class UndoAction {
        final long time = clock.millis();
        final List<Block> blocks;
        final List<BlockData> before = new ArrayList<>();

        UndoAction(List<Block> blocks) {
            this.blocks = new ArrayList<>(blocks);
            for (Block block : blocks) {
                before.add(block.getBlockData());
            }
        }

        boolean isExpired() {
            return clock.millis() - time > EXPIRY.toMillis();
        }
    }
}
