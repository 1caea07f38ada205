package org.bukkit.command;

/**
 * Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender interface (implemented by
 * standin.StandInServer's console).
 */
public interface ConsoleCommandSender extends CommandSender {
}
