// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for Bukkit's org.bukkit.command.TabCompleter interface.
 */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
