// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit;

/**
 * Stand-in for Bukkit's org.bukkit.Particle, with the particles the plug-in maps.
 */
public enum Particle {
    FLAME,
    HAPPY_VILLAGER,
    WITCH,
    DUST,
    END_ROD,
    HEART,
    CRIT,
    SNOWFLAKE;

    /** The colour and size of a DUST particle. */
    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
