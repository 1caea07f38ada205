// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.command;

/**
 * Stand-in for Bukkit's org.bukkit.command.CommandExecutor interface.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
