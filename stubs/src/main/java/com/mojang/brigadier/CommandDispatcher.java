// Stand-in for Brigadier (not served here): literal commands, picked by the first word of the input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A repeated literal replaces the earlier one, where Brigadier merges both into one node.
        this.literals.put(command.getLiteral(), command);
        return command;
    }

    /**
     * Host-side: runs a command line (without its slash). An unknown word, a failed requirement or
     * words after a literal that takes none fail, as in the game.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.strip().split("\\s+");
        LiteralArgumentBuilder<S> node = this.literals.get(words[0]);
        if (node == null || !node.getRequirement().test(source) || node.getCommand() == null || words.length > 1) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return node.getCommand().run(new CommandContext<>(source));
    }

    public Set<String> getLiterals() {
        return this.literals.keySet();
    }
}
