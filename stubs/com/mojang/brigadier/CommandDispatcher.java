// Stand-in for the host's Brigadier library: holds the command trees and runs a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builders.ArgumentBuilder;
import com.mojang.brigadier.builders.LiteralArgumentBuilder;
import com.mojang.brigadier.builders.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the words of the line down the trees: a literal matches its word, an argument parses
     * it (its range errors end the walk). Nodes whose requirement the source fails are not seen.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Words split on any run of whitespace here, so no argument can span a space; real
        // Brigadier reads a StringReader, where quoted strings can.
        String[] words = input.trim().split("\\s+");
        List<? extends ArgumentBuilder<S, ?>> candidates = roots;
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException parseError = null;
            // The first child to match in the order added wins; real Brigadier tries a literal
            // that matches the word before any argument node.
            for (ArgumentBuilder<S, ?> child : candidates) {
                if (!child.getRequirement().test(source))
                    continue;
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().equals(word)) {
                        next = child;
                        break;
                    }
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        parseError = e;
                    }
                }
            }
            if (next == null) {
                if (parseError != null)
                    throw parseError;
                throw new CommandSyntaxException(node == null ? "Unknown command: " + word
                        : "Incorrect argument for command: " + word);
            }
            node = next;
            candidates = node.getChildren();
        }
        if (node == null || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input.trim());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
