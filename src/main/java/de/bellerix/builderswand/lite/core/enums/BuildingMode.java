package de.bellerix.builderswand.lite.core.enums;

/**
 * How the wand builds: STACK places a layer on the clicked face, EXTEND grows the clicked surface
 * by one row in the wand's direction.
 */
public enum BuildingMode {
    STACK("Stack"),
    EXTEND("Extend");

    private final String displayName;

    BuildingMode(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
