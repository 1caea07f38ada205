// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit;

/**
 * Stand-in for Bukkit's org.bukkit.Color, with the one colour the plug-in names.
 */
public final class Color {

    public static final Color RED = new Color(0xFF0000);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }
}
