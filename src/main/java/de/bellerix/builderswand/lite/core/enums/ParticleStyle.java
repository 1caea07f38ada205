package de.bellerix.builderswand.lite.core.enums;

/**
 * Where the preview particles are drawn on each selected block: its centre or its eight corners.
 */
public enum ParticleStyle {
    CENTER,
    CORNERS
}
