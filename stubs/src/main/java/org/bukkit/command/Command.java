// Stand-in for the Paper API (see the README): not Paper's own code.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Bukkit's org.bukkit.command.Command: a named command with aliases.
 */
public abstract class Command {

    private final String name;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    /** Runs the command; false when it was not used correctly. */
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** The completions for the last argument. */
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
