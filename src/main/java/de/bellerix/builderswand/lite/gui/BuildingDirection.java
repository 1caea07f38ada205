package de.bellerix.builderswand.lite.gui;

/**
 * The direction in which EXTEND grows a surface. FORWARD follows the player's facing.
 */
public enum BuildingDirection {
    UP("Up"),
    DOWN("Down"),
    FORWARD("Forward");

    private final String displayName;

    BuildingDirection(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
