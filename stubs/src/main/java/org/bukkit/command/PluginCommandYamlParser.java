// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's org.bukkit.command.PluginCommandYamlParser: makes the commands that a
 * plug-in's descriptor declares.
 */
public class PluginCommandYamlParser {

    @SuppressWarnings("unchecked")
    public static List<Command> parse(Plugin plugin) {
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            if (aliases instanceof List) {
                command.setAliases((List<String>) aliases);
            } else if (aliases != null) {
                command.setAliases(List.of(aliases.toString()));
            }
            commands.add(command);
        }
        return commands;
    }
}
