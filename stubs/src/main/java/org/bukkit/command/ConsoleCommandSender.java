// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.command;

/**
 * Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender interface (implemented by
 * standin.StandInServer's console).
 */
public interface ConsoleCommandSender extends CommandSender {
}
