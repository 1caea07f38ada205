// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/**
 * Stand-in for Bukkit's org.bukkit.command.CommandSender interface. As in Paper, every sender is
 * an Adventure Audience.
 */
public interface CommandSender extends Audience {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
