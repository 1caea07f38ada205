/*
 * Previews and performs bulk block placement for players holding a wand. A task running every 2
 * ticks rebuilds each qualifying player's selection of empty blocks beside the surface they look
 * at. It keys each selection by player and targeted block and stores it in blockSelection and
 * tmpReplacements. A second task, on the configured render interval, draws particles over
 * blockSelection. On a right-click on a block, playerInteract looks up the selection for that
 * player and clicked block, runs the permission, protection, material and item-count checks, then
 * copies the clicked block onto every selected block and charges items and wand durability. Wand
 * settings travel as string tags on the wand item, read by getSettingsFromWand and written by
 * saveSettingsToWand.
 */
package de.bellerix.builderswand.lite.events;

import de.bellerix.builderswand.lite.BuildersWandLite;
import de.bellerix.builderswand.lite.config.Config;
import de.bellerix.builderswand.lite.core.enums.BuildingMode;
import de.bellerix.builderswand.lite.core.enums.ParticleStyle;
import de.bellerix.builderswand.lite.gui.BuildingDirection;
import de.bellerix.builderswand.lite.gui.WandSettings;
import de.bellerix.builderswand.lite.items.Wand;
import de.bellerix.builderswand.lite.manager.WandManager;
import de.bellerix.builderswand.lite.utilities.MessageUtil;
import de.bellerix.builderswand.lite.utilities.ParticleMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Constructing an instance starts both repeating tasks, so the selection and particle maps begin
 * filling as soon as the scheduler ticks.
 */
public class WandEvents implements Listener {

    private final BuildersWandLite plugin;
    private final Config config;
    private final WandManager wandManager;
    /**
     * Built with the plugin logger and used only by the particle task, which passes it the
     * particle type name taken from the wand's tags.
     */
    private final ParticleMapper particleMapper;

    /**
     * A selection belongs to one player and the block that player targets.
     */
    protected record SelectionKey(UUID player, Block block) {}

    /**
     * Preview lists read by the particle task; the selection task clears the whole map at the
     * start of every run, so only selections from the latest run exist.
     */
    protected Map<SelectionKey, List<Block>> blockSelection = new ConcurrentHashMap<>();
    /**
     * Read by playerInteract to decide what to place. After the first run that finds a selection,
     * this field refers to the same map object as tmpReplacements, so the clear at the start of
     * each run empties it too.
     */
    protected Map<SelectionKey, List<Block>> replacements = new ConcurrentHashMap<>();
    /**
     * Filled in step with blockSelection by the selection builders; setBlockSelectionWithSettings
     * looks its list up under the same key.
     */
    protected Map<SelectionKey, List<Block>> tmpReplacements = new ConcurrentHashMap<>();

    /**
     * Materials treated as empty space: the target must not be one, the block at the player's head
     * must be one, and canPlaceBlock only accepts positions holding one of them.
     */
    protected List<Material> ignoreList = Collections.synchronizedList(new ArrayList<>());

    /**
     * -1 means no task is scheduled; each start method cancels a recorded task before scheduling a
     * new one, so calling it twice leaves one task.
     */
    private int particleTaskId = -1;
    private int selectionTaskId = -1;

    public WandEvents(BuildersWandLite plugin, Config config, WandManager wandManager) {
        this.plugin = plugin;
        this.config = config;
        this.wandManager = wandManager;
        this.particleMapper = new ParticleMapper(plugin.getLogger());

        // Filled before the tasks are scheduled because both task bodies read this list.
        initializeIgnoreList();
        startScheduler();
    }

    private void initializeIgnoreList() {
        ignoreList.clear();
        ignoreList.add(Material.AIR);
        ignoreList.add(Material.CAVE_AIR);
        ignoreList.add(Material.WATER);
        ignoreList.add(Material.LAVA);
    }

    private void startScheduler() {
        startSelectionScheduler();
        startParticleScheduler();
    }

    private void startSelectionScheduler() {
        if (selectionTaskId != -1) {
            Bukkit.getScheduler().cancelTask(selectionTaskId);
        }

        // Passed to the ray trace as see-through materials, so the look ray passes through air,
        // water and lava for up to 5 blocks.
        Set<Material> ignoreBlockTypes = new HashSet<>(Arrays.asList(
            Material.WATER, Material.LAVA, Material.AIR, Material.CAVE_AIR));

        // Runs every 2 ticks, starting at once, and rebuilds every online player's selection from
        // scratch. Entries are keyed by player and targeted block, so two players aiming at the
        // same block each keep their own.
        selectionTaskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Dropping every entry first means players who logged off, switched items or looked
            // away lose their selection on this run.
            blockSelection.clear();
            tmpReplacements.clear();

            for (Player player : Bukkit.getOnlinePlayers()) {
                ItemStack mainHand = player.getInventory().getItemInMainHand();
                Wand wand = wandManager.getWand(mainHand);

                Block block;
                try {
                    // A failing ray trace skips only this player. A ray that hits nothing solid
                    // yields a block of an ignored material, which the check below rejects.
                    block = player.getTargetBlock(ignoreBlockTypes, 5);
                } catch (Exception e) {
                    continue;
                }

                Material blockType = block.getType();
                // Player location is at the feet, so one block up is head height; the selection is
                // built only while that block is air, cave air, water or lava.
                Material blockAbove = player.getLocation().add(0, 1, 0).getBlock().getType();

                if (!ignoreList.contains(blockType)
                        && wand != null
                        && ignoreList.contains(blockAbove)
                        && isBlockAllowed(wand, blockType)) {

                    // Element 0 is the empty block just before the hit and element 1 is the hit
                    // block. The face from the hit block toward element 0 is the face being looked
                    // at; looking down onto a floor gives UP.
                    List<Block> lastBlocks = player.getLastTwoTargetBlocks(ignoreBlockTypes, 5);
                    if (lastBlocks.size() < 2) continue;

                    BlockFace blockFace = lastBlocks.get(1).getFace(lastBlocks.get(0));
                    Block blockNext = block.getRelative(blockFace);
                    if (blockNext == null) continue;

                    // Counts matching items in the inventory, excluding stacks equal to the wand,
                    // after mapping wall variants such as a wall torch to their item form.
                    int totalAvailable = getItemCount(player, block, mainHand);
                    WandSettings settings = getSettingsFromWand(mainHand);

                    // A consuming wand with no matching items gets no selection at all, so the
                    // player sees no preview.
                    if (totalAvailable == 0 && wand.isConsumeItems()) continue;

                    // With consumption the cap is the smaller of items held and wand size: 40
                    // items and size 25 give 25, 10 items give 10. Without consumption it is
                    // always the wand size.
                    int wandMaxBlocks = wand.getMaxSize();
                    int maxPossibleBlocks = wand.isConsumeItems()
                        ? Math.min(totalAvailable, wandMaxBlocks)
                        : wandMaxBlocks;

                    // Fresh lists are stored under the key before the builder runs; the builder
                    // fetches these same lists through the key and fills them in place.
                    blockSelection.put(new SelectionKey(player.getUniqueId(), block), new ArrayList<>());
                    tmpReplacements.put(new SelectionKey(player.getUniqueId(), block), new ArrayList<>());

                    setBlockSelectionWithSettings(player, blockFace, maxPossibleBlocks, block, block, wand, settings);
                    // Makes playerInteract's map the one just filled.
                    replacements = tmpReplacements;
                }
            }
        }, 0L, 2L).getTaskId();
    }

    private void startParticleScheduler() {
        if (particleTaskId != -1) {
            Bukkit.getScheduler().cancelTask(particleTaskId);
        }

        Set<Material> ignoreBlockTypes = new HashSet<>(Arrays.asList(
            Material.WATER, Material.LAVA, Material.AIR, Material.CAVE_AIR));

        // Repeats every config.getRenderTime() ticks starting at once, independent of the 2-tick
        // selection task.
        particleTaskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                ItemStack mainHand = player.getInventory().getItemInMainHand();
                Wand wand = wandManager.getWand(mainHand);

                if (wand == null) continue;

                WandSettings settings = getSettingsFromWand(mainHand);
                if (!settings.particlesEnabled || !wand.isParticleEnabled()) continue;

                Block targetBlock;
                try {
                    targetBlock = player.getTargetBlock(ignoreBlockTypes, 5);
                } catch (Exception e) {
                    continue;
                }

                // The target is traced again here, so particles appear only while the player still
                // aims at the block the last selection run keyed on.
                List<Block> selection = blockSelection.get(new SelectionKey(player.getUniqueId(), targetBlock));
                if (selection == null || selection.isEmpty()) continue;

                // Caps the blocks drawn per player per run at 25. In CORNERS style each block
                // emits 8 particles, so up to 200 per player per run.
                int maxParticles = 25;
                int count = 0;

                for (Block selBlock : selection) {
                    if (count >= maxParticles) break;

                    // Styles other than CENTER and CORNERS spawn nothing but still count toward
                    // the 25-block cap.
                    if (settings.particleStyle == ParticleStyle.CENTER) {
                        Location center = selBlock.getLocation().add(0.5, 0.5, 0.5);
                        particleMapper.spawnParticle(settings.particleTypeName, center, player);
                    } else if (settings.particleStyle == ParticleStyle.CORNERS) {
                        double x = selBlock.getX();
                        double y = selBlock.getY();
                        double z = selBlock.getZ();

                        // The eight corners of the unit cube whose minimum corner is the block's
                        // integer position.
                        double[][] corners = {
                            {x, y, z}, {x + 1, y, z}, {x, y + 1, z}, {x + 1, y + 1, z},
                            {x, y, z + 1}, {x + 1, y, z + 1}, {x, y + 1, z + 1}, {x + 1, y + 1, z + 1}
                        };
                        for (double[] corner : corners) {
                            particleMapper.spawnParticle(settings.particleTypeName,
                                new Location(selBlock.getWorld(), corner[0], corner[1], corner[2]), player);
                        }
                    }
                    count++;
                }
            }
        }, 0L, config.getRenderTime()).getTaskId();
    }

    /**
     * Starts from the WandSettings defaults and lets each tag override one field. A missing tag or
     * an enum name that does not parse keeps the default. The enabled flag is true only for the
     * text "true" in any letter case.
     */
    public WandSettings getSettingsFromWand(ItemStack wandItem) {
        WandSettings settings = new WandSettings();
        if (wandItem == null) return settings;

        String mode = wandManager.getTag(wandItem, "bwl-building-mode");
        if (mode != null) {
            try { settings.buildingMode = BuildingMode.valueOf(mode); } catch (Exception e) {}
        }

        String dir = wandManager.getTag(wandItem, "bwl-building-direction");
        if (dir != null) {
            try { settings.buildingDirection = BuildingDirection.valueOf(dir); } catch (Exception e) {}
        }

        String particleType = wandManager.getTag(wandItem, "bwl-particle-type");
        if (particleType != null) settings.particleTypeName = particleType;

        String particleStyle = wandManager.getTag(wandItem, "bwl-particle-style");
        if (particleStyle != null) {
            try { settings.particleStyle = ParticleStyle.valueOf(particleStyle); } catch (Exception e) {}
        }

        String particlesEnabled = wandManager.getTag(wandItem, "bwl-particles-enabled");
        if (particlesEnabled != null) settings.particlesEnabled = Boolean.parseBoolean(particlesEnabled);

        return settings;
    }

    /**
     * Each setTag result feeds the next call, so the returned stack carries all five tags. Every
     * enum field in settings must be non-null, since name() is called on each.
     */
    public ItemStack saveSettingsToWand(ItemStack wandItem, WandSettings settings) {
        wandItem = wandManager.setTag(wandItem, "bwl-building-mode", settings.buildingMode.name());
        wandItem = wandManager.setTag(wandItem, "bwl-building-direction", settings.buildingDirection.name());
        wandItem = wandManager.setTag(wandItem, "bwl-particle-type", settings.particleTypeName);
        wandItem = wandManager.setTag(wandItem, "bwl-particle-style", settings.particleStyle.name());
        wandItem = wandManager.setTag(wandItem, "bwl-particles-enabled", String.valueOf(settings.particlesEnabled));
        return wandItem;
    }

    /**
     * Describes the plane of the looked-at face: fixedAxis is "X", "Y" or "Z" and fixedValue is
     * the start block's coordinate on that axis.
     */
    private static class SurfaceInfo {
        SurfaceType type;
        String fixedAxis;
        int fixedValue;
    }

    /**
     * HORIZONTAL is a plane of fixed Y, VERTICAL_NS a plane of fixed Z, VERTICAL_EW a plane of
     * fixed X.
     */
    private enum SurfaceType {
        HORIZONTAL,
        VERTICAL_NS,
        VERTICAL_EW
    }

    /**
     * Clears and refills the two lists stored under (player, startBlock). The scan starts at
     * currentBlock; it finds the connected same-material pattern, then turns it into placement
     * targets according to the building mode.
     */
    protected void setBlockSelectionWithSettings(Player player, BlockFace blockFace, int itemCount,
                                                  Block startBlock, Block currentBlock,
                                                  Wand wand, WandSettings settings) {
        SelectionKey key = new SelectionKey(player.getUniqueId(), startBlock);
        List<Block> selection = blockSelection.get(key);
        if (selection == null) {
            selection = new ArrayList<>();
            blockSelection.put(key, selection);
        }

        int wandMaxBlocks = wand.getMaxSize();
        // itemCount arrives already capped by wand size from the selection task, so this min only
        // matters for other callers.
        int maxBlocks = Math.min(itemCount, wandMaxBlocks);

        List<Block> tmpSelection = tmpReplacements.get(key);
        if (tmpSelection == null) {
            tmpSelection = new ArrayList<>();
            tmpReplacements.put(key, tmpSelection);
        }

        selection.clear();
        tmpSelection.clear();

        List<Block> pattern = findBlockPatternWithSettings(currentBlock, player, settings, blockFace);
        // The searches return an empty list when the start block is an ignored material or the
        // start fails its plane test; falling back to the single clicked block still allows a
        // one-block placement.
        if (pattern.isEmpty()) {
            pattern.add(currentBlock);
        }

        // Any mode other than STACK and EXTEND leaves both lists empty, so nothing is previewed or
        // placed.
        switch (settings.buildingMode) {
            case STACK:
                buildStackPatternPlane(pattern, blockFace, selection, tmpSelection, maxBlocks, player, settings);
                break;
            case EXTEND:
                buildExtendPattern(pattern, blockFace, selection, tmpSelection, maxBlocks, player, settings);
                break;
        }
    }

    /**
     * STACK, and EXTEND toward UP or DOWN, use the plane flood fill. Other EXTEND directions use
     * findSurfacePattern, which also keeps to the start block's Y and to 20 blocks of distance.
     */
    private List<Block> findBlockPatternWithSettings(Block centerBlock, Player player, WandSettings settings, BlockFace clickedFace) {
        List<Block> pattern = new ArrayList<>();
        Material targetMaterial = centerBlock.getType();

        if (ignoreList.contains(targetMaterial)) {
            return pattern;
        }

        if (settings.buildingMode == BuildingMode.STACK) {
            return findPlanePatternForStack(centerBlock, targetMaterial, settings, clickedFace, player);
        } else if (settings.buildingMode == BuildingMode.EXTEND
                && (settings.buildingDirection == BuildingDirection.UP || settings.buildingDirection == BuildingDirection.DOWN)) {
            return findPlanePatternForStack(centerBlock, targetMaterial, settings, clickedFace, player);
        } else {
            return findSurfacePattern(centerBlock, targetMaterial, wand(player).getMaxSize(), clickedFace, player);
        }
    }

    private Wand wand(Player player) {
        return wandManager.getWand(player.getInventory().getItemInMainHand());
    }

    /**
     * Breadth-first flood fill over same-material blocks in the plane of the clicked face,
     * stopping at the wand's maximum size, or 9 if the player holds no wand. Clicking the top of a
     * 5x5 stone floor with size 9 yields the start block plus the first 8 stone blocks reached in
     * neighbour order.
     */
    private List<Block> findPlanePatternForStack(Block startBlock, Material material, WandSettings settings, BlockFace clickedFace, Player player) {
        List<Block> pattern = new ArrayList<>();
        Set<Block> visited = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();
        Wand w = wand(player);
        int maxBlocks = w != null ? w.getMaxSize() : 9;

        SurfaceInfo surface = analyzeSurface(startBlock, clickedFace);

        if (startBlock.getType() != material) return pattern;
        // fixedValue was taken from startBlock itself, so this test holds for the start block; the
        // same test on neighbours below keeps the fill on the plane.
        if (getAxisValue(startBlock, surface.fixedAxis) != surface.fixedValue) return pattern;

        queue.add(startBlock);
        visited.add(startBlock);
        pattern.add(startBlock);

        // Size is checked both here and inside the neighbour loop, so the pattern never exceeds
        // maxBlocks even mid-expansion.
        while (!queue.isEmpty() && pattern.size() < maxBlocks) {
            Block current = queue.poll();
            for (Block neighbor : getSurgicalNeighbors(current, surface)) {
                if (pattern.size() >= maxBlocks) break;
                if (!visited.contains(neighbor) && neighbor.getType() == material
                        && getAxisValue(neighbor, surface.fixedAxis) == surface.fixedValue) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                    pattern.add(neighbor);
                }
            }
        }

        return pattern;
    }

    /**
     * Same flood fill as the plane version but with two extra limits: every block must share the
     * start block's Y and lie within 20 blocks of it. On a wall face the up and down neighbours
     * fail the Y test, so the result is a single horizontal row.
     */
    private List<Block> findSurfacePattern(Block startBlock, Material material, int maxBlocks, BlockFace clickedFace, Player player) {
        List<Block> pattern = new ArrayList<>();
        Set<Block> visited = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();

        SurfaceInfo surface = analyzeSurface(startBlock, clickedFace);
        int exactTargetY = startBlock.getY();

        if (startBlock.getType() != material || getAxisValue(startBlock, surface.fixedAxis) != surface.fixedValue) {
            return pattern;
        }

        pattern.add(startBlock);
        queue.add(startBlock);
        visited.add(startBlock);

        while (!queue.isEmpty() && pattern.size() < maxBlocks) {
            Block current = queue.poll();
            for (Block neighbor : getSurgicalNeighbors(current, surface)) {
                if (pattern.size() >= maxBlocks) break;
                if (visited.contains(neighbor)) continue;
                if (neighbor.getType() != material) continue;
                if (neighbor.getY() != exactTargetY) continue;
                if (getAxisValue(neighbor, surface.fixedAxis) != surface.fixedValue) continue;

                // Euclidean distance between block corner positions; a neighbour 21 blocks along X
                // is rejected even if connected.
                double distance = neighbor.getLocation().distance(startBlock.getLocation());
                if (distance > 20.0) continue;

                pattern.add(neighbor);
                visited.add(neighbor);
                queue.add(neighbor);
            }
        }

        return pattern;
    }

    /**
     * Picks the plane from the face normal. UP and DOWN give a fixed-Y plane, NORTH and SOUTH a
     * fixed-Z plane, EAST and WEST a fixed-X plane. Any other face falls back to horizontal.
     */
    private SurfaceInfo analyzeSurface(Block block, BlockFace clickedFace) {
        SurfaceInfo surface = new SurfaceInfo();
        switch (clickedFace) {
            case UP: case DOWN:
                surface.type = SurfaceType.HORIZONTAL;
                surface.fixedAxis = "Y";
                surface.fixedValue = block.getY();
                break;
            case NORTH: case SOUTH:
                surface.type = SurfaceType.VERTICAL_NS;
                surface.fixedAxis = "Z";
                surface.fixedValue = block.getZ();
                break;
            case EAST: case WEST:
                surface.type = SurfaceType.VERTICAL_EW;
                surface.fixedAxis = "X";
                surface.fixedValue = block.getX();
                break;
            default:
                surface.type = SurfaceType.HORIZONTAL;
                surface.fixedAxis = "Y";
                surface.fixedValue = block.getY();
                break;
        }
        return surface;
    }

    /**
     * Returns the four neighbours that stay inside the plane, so the flood fills never step off
     * the fixed axis.
     */
    private List<Block> getSurgicalNeighbors(Block block, SurfaceInfo surface) {
        List<Block> neighbors = new ArrayList<>();
        switch (surface.type) {
            case HORIZONTAL:
                neighbors.add(block.getRelative(BlockFace.NORTH));
                neighbors.add(block.getRelative(BlockFace.SOUTH));
                neighbors.add(block.getRelative(BlockFace.EAST));
                neighbors.add(block.getRelative(BlockFace.WEST));
                break;
            case VERTICAL_NS:
                neighbors.add(block.getRelative(BlockFace.UP));
                neighbors.add(block.getRelative(BlockFace.DOWN));
                neighbors.add(block.getRelative(BlockFace.EAST));
                neighbors.add(block.getRelative(BlockFace.WEST));
                break;
            case VERTICAL_EW:
                neighbors.add(block.getRelative(BlockFace.UP));
                neighbors.add(block.getRelative(BlockFace.DOWN));
                neighbors.add(block.getRelative(BlockFace.NORTH));
                neighbors.add(block.getRelative(BlockFace.SOUTH));
                break;
        }
        return neighbors;
    }

    /**
     * fixedAxis only ever holds "X", "Y" or "Z" from analyzeSurface; the 0 default covers any
     * other string.
     */
    private int getAxisValue(Block block, String axis) {
        switch (axis) {
            case "X": return block.getX();
            case "Y": return block.getY();
            case "Z": return block.getZ();
            default: return 0;
        }
    }

    /**
     * Puts one block in front of each pattern block along the clicked face, giving a copy of the
     * pattern one layer out. Clicking the top of a floor at y=64 selects the empty blocks at y=65
     * above each floor block, up to maxBlocks.
     */
    private void buildStackPatternPlane(List<Block> pattern, BlockFace blockFace, List<Block> selection,
                                        List<Block> tmpSelection, int maxBlocks, Player player,
                                        WandSettings settings) {
        if (pattern == null || pattern.isEmpty()) return;
        SurfaceInfo surface = analyzeSurface(pattern.get(0), blockFace);

        for (Block base : pattern) {
            if (selection.size() >= maxBlocks) break;

            Block target = base.getRelative(blockFace);
            int baseFixed = getAxisValue(base, surface.fixedAxis);
            int targetFixed = getAxisValue(target, surface.fixedAxis);

            // The base must lie on the plane and the target exactly one step off it; combined with
            // faceAllowed this admits only faces along the plane normal.
            boolean isSingleStepOffPlane = baseFixed == surface.fixedValue && Math.abs(targetFixed - surface.fixedValue) == 1;
            // Faces that analyzeSurface mapped to horizontal by default, anything other than UP or
            // DOWN, fail this check, so they produce no targets.
            boolean faceAllowed = isStackFaceAllowedOnSurface(blockFace, surface);

            if (faceAllowed && isSingleStepOffPlane && canPlaceBlock(target, player)) {
                if (!selection.contains(target)) selection.add(target);
                if (!tmpSelection.contains(target)) tmpSelection.add(target);
            }
        }
    }

    /**
     * True only when the face is the normal of the plane, such as UP or DOWN for a floor.
     */
    private boolean isStackFaceAllowedOnSurface(BlockFace face, SurfaceInfo surface) {
        switch (surface.type) {
            case HORIZONTAL:
                return face == BlockFace.UP || face == BlockFace.DOWN;
            case VERTICAL_NS:
                return face == BlockFace.NORTH || face == BlockFace.SOUTH;
            case VERTICAL_EW:
                return face == BlockFace.EAST || face == BlockFace.WEST;
        }
        return true;
    }

    /**
     * Grows the pattern by one layer at its edge in the chosen direction. For a floor at y=64 with
     * the player facing north, each border block's north neighbour is tried; only empty ones pass
     * canPlaceBlock, so a new row appears along the north edge.
     */
    private void buildExtendPattern(List<Block> pattern, BlockFace blockFace, List<Block> selection,
                                     List<Block> tmpSelection, int maxBlocks, Player player,
                                     WandSettings settings) {
        if (pattern == null || pattern.isEmpty()) return;

        SurfaceInfo surface = analyzeSurface(pattern.get(0), blockFace);
        BlockFace requested = getBlockFaceFromDirection(settings.buildingDirection, player);
        // FORWARD becomes the player's facing; a direction that does not lie in the plane is
        // swapped for one that does, while UP and DOWN pass through.
        BlockFace extendDirection = adjustExtendDirectionForSurface(requested, surface, player);

        Set<Block> patternSet = new HashSet<>(pattern);
        Set<Block> borderBlocks = calculateBorderBlocks(pattern);
        // Insertion-ordered set, so a candidate reached from two border blocks is kept once and
        // the maxBlocks count stays exact.
        Set<Block> targets = new LinkedHashSet<>();
        BlockFace inward = extendDirection.getOppositeFace();
        boolean isVerticalExtend = extendDirection == BlockFace.UP || extendDirection == BlockFace.DOWN;

        for (Block border : borderBlocks) {
            if (targets.size() >= maxBlocks) break;

            Block candidate = border.getRelative(extendDirection);
            Block support = candidate.getRelative(inward);
            if (!patternSet.contains(support)) continue;
            // Sideways extension must stay on the clicked plane. Vertical extension skips this
            // test, so extending a floor UP places a ring above its perimeter.
            if (!isVerticalExtend && getAxisValue(candidate, surface.fixedAxis) != surface.fixedValue) continue;
            if (!canPlaceBlock(candidate, player)) continue;
            targets.add(candidate);
        }

        for (Block b : targets) {
            if (selection.size() >= maxBlocks) break;
            if (!selection.contains(b)) selection.add(b);
            if (!tmpSelection.contains(b)) tmpSelection.add(b);
        }
    }

    /**
     * A block is on the border when at least one of its four in-plane neighbours is outside the
     * pattern. A 3x3 square gives its 8 outer blocks; a single block is its own border.
     */
    private Set<Block> calculateBorderBlocks(List<Block> selection) {
        Set<Block> border = new HashSet<>();
        Set<Block> selSet = new HashSet<>(selection);
        if (selection.isEmpty()) return border;

        // The plane comes from the block coordinates, not the clicked face. A one-row wall pattern
        // sharing Y is read as horizontal, so all its blocks count as border through their north
        // and south neighbours.
        SurfaceType surfaceType = detectSurfaceTypeFromLayout(selection);

        for (Block block : selection) {
            List<Block> neighbors;
            switch (surfaceType) {
                case HORIZONTAL:
                    neighbors = Arrays.asList(
                        block.getRelative(BlockFace.NORTH), block.getRelative(BlockFace.SOUTH),
                        block.getRelative(BlockFace.EAST), block.getRelative(BlockFace.WEST));
                    break;
                case VERTICAL_NS:
                    neighbors = Arrays.asList(
                        block.getRelative(BlockFace.UP), block.getRelative(BlockFace.DOWN),
                        block.getRelative(BlockFace.EAST), block.getRelative(BlockFace.WEST));
                    break;
                case VERTICAL_EW:
                    neighbors = Arrays.asList(
                        block.getRelative(BlockFace.UP), block.getRelative(BlockFace.DOWN),
                        block.getRelative(BlockFace.NORTH), block.getRelative(BlockFace.SOUTH));
                    break;
                default:
                    neighbors = Arrays.asList(
                        block.getRelative(BlockFace.NORTH), block.getRelative(BlockFace.SOUTH),
                        block.getRelative(BlockFace.EAST), block.getRelative(BlockFace.WEST));
                    break;
            }
            for (Block neighbor : neighbors) {
                if (!selSet.contains(neighbor)) {
                    border.add(block);
                    break;
                }
            }
        }

        return border;
    }

    /**
     * Y is tested first, so a straight row sharing both Y and Z is reported as HORIZONTAL. Fewer
     * than two blocks, or blocks sharing no coordinate, also give HORIZONTAL.
     */
    private SurfaceType detectSurfaceTypeFromLayout(List<Block> selection) {
        if (selection.size() < 2) return SurfaceType.HORIZONTAL;

        boolean sameY = true, sameX = true, sameZ = true;
        int y0 = selection.get(0).getY();
        int x0 = selection.get(0).getX();
        int z0 = selection.get(0).getZ();

        for (Block b : selection) {
            if (b.getY() != y0) sameY = false;
            if (b.getX() != x0) sameX = false;
            if (b.getZ() != z0) sameZ = false;
        }

        if (sameY) return SurfaceType.HORIZONTAL;
        if (sameZ) return SurfaceType.VERTICAL_NS;
        if (sameX) return SurfaceType.VERTICAL_EW;
        return SurfaceType.HORIZONTAL;
    }

    /**
     * Only FORWARD depends on where the player looks; any direction other than UP, DOWN or FORWARD
     * maps to UP.
     */
    private BlockFace getBlockFaceFromDirection(BuildingDirection direction, Player player) {
        switch (direction) {
            case UP: return BlockFace.UP;
            case DOWN: return BlockFace.DOWN;
            case FORWARD: return getPlayerHorizontalFacing(player);
            default: return BlockFace.UP;
        }
    }

    /**
     * Directions outside the plane are replaced by an in-plane one. Facing north at the south face
     * of a wall, a fixed-Z plane, gives NORTH, which is not allowed there; north is not east or
     * west, so the result falls back to EAST.
     */
    private BlockFace adjustExtendDirectionForSurface(BlockFace requested, SurfaceInfo surface, Player player) {
        if (requested == BlockFace.UP || requested == BlockFace.DOWN) return requested;
        if (isDirectionAllowedOnSurface(requested, surface)) return requested;

        switch (surface.type) {
            case HORIZONTAL: return getPlayerHorizontalFacing(player);
            case VERTICAL_NS: {
                BlockFace hFacingEW = horizontalToEW(getPlayerHorizontalFacing(player));
                return hFacingEW != null ? hFacingEW : BlockFace.EAST;
            }
            case VERTICAL_EW: {
                BlockFace hFacingNS = horizontalToNS(getPlayerHorizontalFacing(player));
                return hFacingNS != null ? hFacingNS : BlockFace.NORTH;
            }
        }
        return requested;
    }

    /**
     * Lists the four directions that keep a block inside each plane type: the plane's two
     * horizontal axes for a floor, or up, down and the other horizontal axis for a wall.
     */
    private boolean isDirectionAllowedOnSurface(BlockFace face, SurfaceInfo surface) {
        switch (surface.type) {
            case HORIZONTAL:
                return face == BlockFace.NORTH || face == BlockFace.SOUTH
                    || face == BlockFace.EAST || face == BlockFace.WEST;
            case VERTICAL_NS:
                return face == BlockFace.UP || face == BlockFace.DOWN
                    || face == BlockFace.EAST || face == BlockFace.WEST;
            case VERTICAL_EW:
                return face == BlockFace.UP || face == BlockFace.DOWN
                    || face == BlockFace.NORTH || face == BlockFace.SOUTH;
        }
        return true;
    }

    private BlockFace getPlayerHorizontalFacing(Player player) {
        // Yaw is brought into 0 to below 360 and split into 90-degree quadrants: -90 becomes 270
        // and maps to EAST, 180 maps to NORTH, and both 0 and 350 map to SOUTH.
        float yaw = player.getLocation().getYaw();
        while (yaw < 0) yaw += 360;
        yaw = yaw % 360;
        if (yaw >= 45 && yaw < 135) return BlockFace.WEST;
        else if (yaw >= 135 && yaw < 225) return BlockFace.NORTH;
        else if (yaw >= 225 && yaw < 315) return BlockFace.EAST;
        else return BlockFace.SOUTH;
    }

    /**
     * Returns the face only if it lies on the east-west axis, otherwise null, which the caller
     * replaces with EAST.
     */
    private BlockFace horizontalToEW(BlockFace face) {
        if (face == BlockFace.EAST || face == BlockFace.WEST) return face;
        return null;
    }

    /**
     * Returns the face only if it lies on the north-south axis, otherwise null, which the caller
     * replaces with NORTH.
     */
    private BlockFace horizontalToNS(BlockFace face) {
        if (face == BlockFace.NORTH || face == BlockFace.SOUTH) return face;
        return null;
    }

    /**
     * A target qualifies only if it currently holds an ignored material, so solid blocks are never
     * overwritten. The player also needs the use permission and must be in the same world.
     */
    private boolean canPlaceBlock(Block block, Player player) {
        return ignoreList.contains(block.getType())
            && player.hasPermission("builderswandlite.use")
            && block.getWorld().equals(player.getWorld());
    }

    /**
     * A non-empty whitelist decides alone and the blacklist is then not consulted. Entries match
     * the material name exactly in any case, or as a pattern where each '*' becomes '.*'. The
     * pattern must cover the whole name and is case-sensitive, so "*_LOG" matches OAK_LOG.
     */
    private boolean isBlockAllowed(Wand wand, Material blockType) {
        List<String> blacklist = wand.getBlacklist();
        List<String> whitelist = wand.getWhitelist();
        String blockName = blockType.name();

        if (whitelist != null && !whitelist.isEmpty()) {
            for (String allowed : whitelist) {
                if (allowed.equalsIgnoreCase(blockName)) return true;
                if (allowed.contains("*") && blockName.matches(allowed.replace("*", ".*"))) return true;
            }
            return false;
        }

        if (blacklist != null && !blacklist.isEmpty()) {
            for (String blocked : blacklist) {
                if (blocked.equalsIgnoreCase(blockName)) return false;
                if (blocked.contains("*") && blockName.matches(blocked.replace("*", ".*"))) return false;
            }
        }

        return true;
    }

    /**
     * Maps wall-mounted block forms to the material a player holds. OAK_WALL_SIGN becomes OAK_SIGN
     * and WALL_TORCH becomes TORCH. A name with no matching sign or banner constant falls back to
     * OAK_SIGN or WHITE_BANNER.
     */
    private Material getItemEquivalent(Material blockMaterial) {
        String name = blockMaterial.name();
        if (name.endsWith("_WALL_SIGN")) {
            try { return Material.valueOf(name.replace("_WALL_SIGN", "_SIGN")); }
            catch (Exception e) { return Material.OAK_SIGN; }
        }
        if (name.endsWith("_WALL_BANNER")) {
            try { return Material.valueOf(name.replace("_WALL_BANNER", "_BANNER")); }
            catch (Exception e) { return Material.WHITE_BANNER; }
        }
        if (name.equals("WALL_TORCH")) return Material.TORCH;
        return blockMaterial;
    }

    private int getItemCount(Player player, Block block, ItemStack mainHand) {
        Material material = getItemEquivalent(block.getType());
        // Blocks with no item form can never be paid for, so they report zero and a consuming wand
        // builds no selection for them.
        if (!material.isItem()) return 0;

        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            // Stacks equal to the held wand stack are skipped so the wand itself is never counted
            // as building material.
            if (item != null && item.getType() == material && !item.equals(mainHand)) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Takes items slot by slot in index order until the amount is covered. Needing 70 with stacks
     * of 64 then 20 clears the first slot and leaves 14 in the second. If fewer are present it
     * takes what it finds and stops.
     */
    private void removeItemsFromInventory(Player player, Material material, int amount, ItemStack wandItem) {
        int remaining = amount;
        for (int i = 0; i < player.getInventory().getSize() && remaining > 0; i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null && item.getType() == material && !item.equals(wandItem)) {
                int stackAmount = item.getAmount();
                if (stackAmount <= remaining) {
                    player.getInventory().setItem(i, null);
                    remaining -= stackAmount;
                } else {
                    item.setAmount(stackAmount - remaining);
                    remaining = 0;
                }
            }
        }
        // Resends the inventory to the client after the direct slot edits.
        player.updateInventory();
    }

    /**
     * Costs one point per placement, however many blocks were placed. A wand without the
     * durability tag starts from its configured maximum. At zero or below the main-hand item is
     * removed.
     */
    private void removeDurability(ItemStack itemStack, Player player, Wand wand) {
        if (!wand.isDurabilityEnabled()) return;

        Integer currentDurability = wandManager.getIntTag(itemStack, "bwl-durability");
        if (currentDurability == null) currentDurability = wand.getDurability();

        currentDurability--;
        wandManager.setIntTag(itemStack, "bwl-durability", currentDurability);
        updateWandLore(itemStack, wand, currentDurability);

        if (currentDurability <= 0) {
            player.getInventory().setItemInMainHand(null);
            player.sendMessage(config.getPrefix() + config.getMessage("wand-broken"));
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
        } else if (currentDurability <= 10 || currentDurability <= wand.getDurability() * 0.2) {
            String lowMsg = config.getMessage("durability-low").replace("{remaining}", String.valueOf(currentDurability));
            player.sendActionBar(Component.text(lowMsg));
        }
    }

    /**
     * Rebuilds the whole lore from the wand's template, replacing the durability placeholder on
     * each line that has it. A null template leaves the item with empty lore.
     */
    private void updateWandLore(ItemStack itemStack, Wand wand, int currentDurability) {
        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null) return;

        List<String> lore = new ArrayList<>();
        if (wand.getLoreTemplate() != null) {
            for (String loreLine : wand.getLoreTemplate()) {
                if (loreLine.contains("{durability}")) {
                    if (wand.isDurabilityEnabled()) {
                        String color = getDurabilityColor(currentDurability, wand.getDurability());
                        loreLine = loreLine.replace("{durability}", color + currentDurability);
                    } else {
                        loreLine = loreLine.replace("{durability}", "§6Infinite");
                    }
                }
                lore.add(MessageUtil.color(loreLine));
            }
        }
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
    }

    /**
     * Chooses a section-sign color code from the remaining fraction: 80 of 100 gives green "§a",
     * 50 gives yellow "§e", 30 or less gives red "§c".
     */
    private String getDurabilityColor(int current, int max) {
        double percentage = (double) current / max;
        if (percentage > 0.7) return "§a";
        if (percentage > 0.3) return "§e";
        return "§c";
    }

    // ===== EVENT HANDLERS =====

    @EventHandler
    public void placeBlock(BlockPlaceEvent event) {
        // Cancels every block placement by a player whose main hand holds a wand, including
        // placements from the off hand, since only the main hand is checked.
        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        Wand wand = wandManager.getWand(mainHand);
        if (wand == null) return;

        event.setCancelled(true);
    }

    @EventHandler
    public void playerInteract(PlayerInteractEvent event) {
        // Interact events fire once per hand; handling only the main hand keeps one click from
        // running twice.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        Wand wand = wandManager.getWand(mainHand);
        if (wand == null) return;

        // Sneak + right-click → premium GUI notice
        if (player.isSneaking() && (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            // Sneaking right-clicks never place blocks; the click is cancelled and only fixed
            // notice lines are sent.
            event.setCancelled(true);
            player.sendMessage(MessageUtil.color("&6&lBuildersWandUltimate &8> &eGUI Configuration is a premium feature!"));
            player.sendMessage(MessageUtil.color("&7Get BuildersWandUltimate for full GUI control, storage,"));
            player.sendMessage(MessageUtil.color("&75 tiers, economy upgrades, and more!"));
            player.sendMessage(MessageUtil.color("&9shop.example/resources/wand"));
            player.sendMessage(MessageUtil.color("&7Discord: &binvite.example/wand"));
            return;
        }

        // Place blocks
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || player.isSneaking()) return;

        Block against = event.getClickedBlock();
        // The selection is keyed by the clicker and the clicked block and comes from the latest
        // scheduler run.
        List<Block> selection = replacements.get(new SelectionKey(player.getUniqueId(), against));
        // With no stored selection the event is left uncancelled, so the click behaves as it would
        // without a wand.
        if (selection == null || selection.isEmpty()) return;

        if (!player.hasPermission("builderswandlite.use")) {
            player.sendMessage(config.getPrefix() + config.getMessage("no-permission"));
            return;
        }

        if (wand.hasPermission() && !player.hasPermission(wand.getPermission())) {
            player.sendMessage(config.getPrefix() + config.getMessage("no-wand-permission"));
            return;
        }

        // Protection check
        if (!plugin.getProtectionManager().canBuild(player, against.getLocation())) {
            player.sendMessage(config.getPrefix() + config.getMessage("protection-denied"));
            return;
        }
        // One protected block anywhere in the selection aborts the whole placement, so no partial
        // build happens.
        for (Block block : selection) {
            if (!plugin.getProtectionManager().canBuild(player, block.getLocation())) {
                player.sendMessage(config.getPrefix() + config.getMessage("protection-denied"));
                return;
            }
        }

        // Cancelled only once the permission and protection checks pass; the earlier returns leave
        // the interaction to proceed normally.
        event.setCancelled(true);

        // The clicked block is the source: its type and full block data are copied to every
        // target, and its item form is what gets consumed.
        Material blockType = against.getType();
        Material itemMaterial = getItemEquivalent(blockType);

        if (!isBlockAllowed(wand, blockType)) {
            player.sendMessage(config.getPrefix() + config.getMessage("block-not-allowed").replace("{material}", blockType.name()));
            return;
        }

        if (wand.isConsumeItems()) {
            int available = getItemCount(player, against, mainHand);
            // Needs items for the whole selection: with 12 blocks selected and 9 items held
            // nothing is placed and the message reports both counts.
            if (available < selection.size()) {
                player.sendMessage(config.getPrefix() + config.getMessage("not-enough-materials")
                    .replace("{material}", blockType.name())
                    .replace("{needed}", String.valueOf(selection.size()))
                    .replace("{available}", String.valueOf(available)));
                return;
            }
        }

        // Record for undo
        if (plugin.getUndoManager() != null) {
            // Called before any block changes, so it runs while the selected positions still hold
            // their previous contents.
            plugin.getUndoManager().recordAction(player, selection);
        }

        for (Block selectionBlock : selection) {
            selectionBlock.setType(blockType);
            // Setting the data after the type copies the clicked block's state, such as
            // orientation, onto each placed block.
            selectionBlock.setBlockData(against.getBlockData());
        }

        if (wand.isConsumeItems() && selection.size() > 0) {
            // Removes one item per placed block, matched by the item form of the clicked block's
            // material.
            removeItemsFromInventory(player, itemMaterial, selection.size(), mainHand);
        }

        if (wand.isDurabilityEnabled() && selection.size() >= 1) {
            // One durability point per click, even when the selection has many blocks.
            removeDurability(mainHand, player, wand);
        }

        if (selection.size() > 0) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.8f, 1.2f);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Only undo data is cleared here; the player's selection entries vanish on the next
        // selection run, since it clears the maps and goes only through online players.
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (plugin.getUndoManager() != null) {
            plugin.getUndoManager().cleanupPlayerData(uuid);
        }
    }
}
