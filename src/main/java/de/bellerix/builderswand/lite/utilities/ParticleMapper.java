package de.bellerix.builderswand.lite.utilities;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

/**
 * Intelligentes Particle-Mapping System fuer maximale Kompatibilitaet
 */
public class ParticleMapper {
    
    private final Logger logger;
    private final Map<String, ParticleMapping> particleMappings = new HashMap<>();
    
    // Performance-Limit
    private static final double MAX_PARTICLE_DISTANCE = 64.0; // Blocks
    
    public ParticleMapper(Logger logger) {
        this.logger = logger;
        initializeParticleMappings();
    }
    
    /**
     * Initialisiert die Particle-Mappings basierend auf der Server-Version
     */
    private void initializeParticleMappings() {
        // Basis-Particles
        addMapping("FLAME", Particle.FLAME, null, false);
        addMapping("HAPPY", getParticleOrFallback("HAPPY_VILLAGER", "HEART"), null, false);
        // Chaotic mappings without data spawn 3 particles per player instead of 1.
        addMapping("MAGIC", getParticleOrFallback("WITCH", "SPELL_WITCH"), null, true); // 3 particles
        addMapping("REDSTONE", Particle.DUST, new Particle.DustOptions(Color.RED, 1.0f), false);
        
        // Erweiterte Particles
        addMapping("END_ROD", Particle.END_ROD, null, false);
        addMapping("HEART", Particle.HEART, null, false);
        addMapping("CRIT", getParticleOrFallback("CRIT", "CRITICAL_HIT"), null, false);
        addMapping("SNOWFLAKE", getParticleOrFallback("SNOWFLAKE", "ITEM_SNOWBALL"), null, false);
        
        logger.info("Initialized " + particleMappings.size() + " particle mappings (Lite)");
    }
    
    /**
     * Holt einen Particle oder verwendet einen Fallback
     */
    private Particle getParticleOrFallback(String preferred, String fallback) {
        // Enum names differ between server versions, and valueOf throws IllegalArgumentException
        // for unknown names. FLAME is the last resort.
        try {
            return Particle.valueOf(preferred);
        } catch (IllegalArgumentException e) {
            try {
                return Particle.valueOf(fallback);
            } catch (IllegalArgumentException e2) {
                // Letzter Fallback
                return Particle.FLAME;
            }
        }
    }
    
    /**
     * Fuegt ein Particle-Mapping hinzu
     */
    private void addMapping(String name, Particle particle, Object data, boolean isChaotic) {
        // Keys are upper-cased so lookups ignore case. A repeated name replaces the earlier
        // mapping.
        particleMappings.put(name.toUpperCase(), new ParticleMapping(particle, data, isChaotic));
    }
    
    /**
     * Spawnt Particles an einer Location
     */
    public void spawnParticle(String particleName, Location location, Player targetPlayer) {
        if (particleName == null || location == null) return;
        
        ParticleMapping mapping = particleMappings.get(particleName.toUpperCase());
        if (mapping == null) {
            // Versuche es mit dem exakten Enum-Namen
            try {
                Particle particle = Particle.valueOf(particleName.toUpperCase());
                mapping = new ParticleMapping(particle, null, false);
                // Cache a valid enum name found on demand, so later calls skip valueOf and the
                // name shows up in getAvailableParticles and isParticleAvailable. Unknown names
                // are never cached and fall back to FLAME on every call.
                particleMappings.put(particleName.toUpperCase(), mapping);
            } catch (IllegalArgumentException e) {
                // Fallback - verwende FLAME
                mapping = new ParticleMapping(Particle.FLAME, null, false);
            }
        }
        
        try {
            if (targetPlayer != null) {
                // Spawn für einen spezifischen Spieler
                if (isPlayerInRange(targetPlayer, location)) {
                    spawnForPlayer(targetPlayer, location, mapping);
                }
            } else {
                // Spawn für alle Spieler in der Nähe
                for (Player player : location.getWorld().getPlayers()) {
                    if (isPlayerInRange(player, location)) {
                        spawnForPlayer(player, location, mapping);
                    }
                }
            }
        } catch (Exception e) {
            // Stiller Fehlerhandler für Particle-Kompatibilitäts-Probleme
            try {
                // The fallback FLAME goes only to a single target player. When broadcasting, a
                // failure leaves every player without particles.
                if (targetPlayer != null) {
                    targetPlayer.spawnParticle(Particle.FLAME, location, 1);
                }
            } catch (Exception ignored) {
                // Vollständig ignorieren - Particles sind nicht essentiell
            }
        }
    }
    
    /**
     * Spawnt einen Particle fuer einen spezifischen Spieler
     */
    private void spawnForPlayer(Player player, Location location, ParticleMapping mapping) {
        try {
            // With data set, exactly one particle is sent, so isChaotic has no effect on such
            // mappings.
            if (mapping.data != null) {
                // Mit spezialem Data (z.B. fuer DUST particles)
                player.spawnParticle(mapping.particle, location, 1, mapping.data);
            } else {
                // Normale Particles
                player.spawnParticle(mapping.particle, location, mapping.isChaotic ? 3 : 1);
            }
        } catch (Exception e) {
            // Fallback auf einfache Particles bei Fehlern
            try {
                player.spawnParticle(Particle.FLAME, location, 1);
            } catch (Exception ignored) {
                // Keine weitere Aktion
            }
        }
    }
    
    /**
     * Prueft ob ein Spieler in Performance-freundlicher Distanz ist
     */
    private boolean isPlayerInRange(Player player, Location location) {
        // Players in another world are skipped before distanceSquared, which throws for locations
        // in different worlds.
        if (!player.getWorld().equals(location.getWorld())) return false;
        
        double distanceSquared = player.getLocation().distanceSquared(location);
        // Squared comparison avoids a square root: 64 blocks gives a limit of 4096.
        return distanceSquared <= (MAX_PARTICLE_DISTANCE * MAX_PARTICLE_DISTANCE);
    }
    
    /**
     * Holt alle verfuegbaren Particle-Namen
     */
    public String[] getAvailableParticles() {
        // Order is unspecified because the backing map is a HashMap.
        return particleMappings.keySet().toArray(new String[0]);
    }
    
    /**
     * Prueft ob ein Particle verfuegbar ist
     */
    public boolean isParticleAvailable(String particleName) {
        // Unlike spawnParticle, a null name throws a NullPointerException here.
        return particleMappings.containsKey(particleName.toUpperCase());
    }
    
    /**
     * Wrapper-Klasse fuer Particle-Mappings
     */
    private static class ParticleMapping {
        final Particle particle;
        final Object data;
        final boolean isChaotic;
        
        ParticleMapping(Particle particle, Object data, boolean isChaotic) {
            this.particle = particle;
            this.data = data;
            this.isChaotic = isChaotic;
        }
    }
}
