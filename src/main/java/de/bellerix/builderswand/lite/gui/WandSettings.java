package de.bellerix.builderswand.lite.gui;

import de.bellerix.builderswand.lite.core.enums.BuildingMode;
import de.bellerix.builderswand.lite.core.enums.ParticleStyle;

/**
 * The settings stored on one wand item. A new instance holds the defaults that a wand without
 * tags uses.
 */
public class WandSettings {

    public BuildingMode buildingMode = BuildingMode.STACK;
    public BuildingDirection buildingDirection = BuildingDirection.UP;
    public String particleTypeName = "FLAME";
    public ParticleStyle particleStyle = ParticleStyle.CORNERS;
    public boolean particlesEnabled = true;
}
