/*
 * Registers three command names with identical behaviour. Each one accepts only sources whose
 * entity is a ServerPlayer and opens the quest screen for that player through GlobalQuestService.
 */
package com.elnevia.globalquests.command;

import com.elnevia.globalquests.quest.GlobalQuestService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class GlobalQuestCommands {
    private GlobalQuestCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(command("globalquests"));
        dispatcher.register(command("agq"));
        dispatcher.register(command("atenaglobalquests"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> command(String literal) {
        // The requires check hides and blocks the command for any source whose m_81373_ entity is
        // not a ServerPlayer.
        return Commands.m_82127_(literal)
                .requires(source -> source.m_81373_() instanceof ServerPlayer)
                .executes(context -> {
                    var player = context.getSource().m_81375_();
                    GlobalQuestService.openQuestScreen(player);
                    // Returns 1 to report a single success to Brigadier.
                    return 1;
                });
    }
}
