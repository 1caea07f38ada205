// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.event;

/**
 * Stand-in for Bukkit's org.bukkit.event.Event: the base of all events.
 */
public abstract class Event {
}
