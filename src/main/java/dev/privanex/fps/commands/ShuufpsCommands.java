/*
 * Registers /shuufps backup and /shuufps reset, which act on the arena region that both game modes
 * share through ArenaSnapshot. Each subcommand has a private CommandContext wrapper for Brigadier
 * and a public overload taking a CommandSourceStack directly. Other code can therefore run the
 * same checks and calls without parsing a command.
 */
package dev.privanex.fps.commands;

import com.mojang.brigadier.context.CommandContext;

import dev.privanex.fps.arena.ArenaSnapshot;
import dev.privanex.fps.modes.arenaTimed.ArenaTimedGame;
import dev.privanex.fps.modes.battleRoyale.BattleRoyaleGame;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class ShuufpsCommands {

    private ShuufpsCommands() {}

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("shuufps")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("backup")
                    .executes(ShuufpsCommands::backupArena)
                )
                .then(Commands.m_82127_("reset")
                    .executes(ShuufpsCommands::resetArena)
                )
        );
    }

    private static boolean requireOverworld(CommandSourceStack source) {
        if (source.m_81372_() != source.m_81377_().m_129783_()) {
            source.m_81352_(Component.m_237113_("This command must be run in the Overworld."));
            return false;
        }
        return true;
    }

    private static int backupArena(CommandContext<CommandSourceStack> ctx) {
        return backupArena(ctx.getSource());
    }

    /**
     * Refuses on a world mismatch, when no region is stored, while either mode's game is running,
     * or while a capture or restore is busy. Otherwise it captures the stored region using
     * ArenaSnapshot's getters.
     */
    public static int backupArena(CommandSourceStack source) {
        if (!requireOverworld(source)) return 0;
        if (!ArenaSnapshot.hasArenaConfig()) {
            source.m_81352_(Component.m_237113_("Arena center/size not set. Use /br set center <size> or /br init <size>."));
            return 0;
        }
        if (BattleRoyaleGame.isRunning() || ArenaTimedGame.isRunning()) {
            source.m_81352_(Component.m_237113_("Stop the current game before making a backup."));
            return 0;
        }
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("A backup or restore is already in progress."));
            return 0;
        }
        ArenaSnapshot.beginCapture(source.m_81377_(),
            ArenaSnapshot.getCenterX(), ArenaSnapshot.getCenterZ(), ArenaSnapshot.getSize());
        return 1;
    }

    private static int resetArena(CommandContext<CommandSourceStack> ctx) {
        return resetArena(ctx.getSource());
    }

    /**
     * The busy and backup checks come before any game is stopped, so a refused reset leaves
     * running games untouched. Each mode is checked and stopped independently, and beginRestore is
     * called only after the stop call for whichever mode was active.
     */
    public static int resetArena(CommandSourceStack source) {
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("A backup or restore is already in progress."));
            return 0;
        }
        if (!ArenaSnapshot.hasBackup()) {
            source.m_81352_(Component.m_237113_("No arena backup exists. Use /shuufps backup first."));
            return 0;
        }
        if (BattleRoyaleGame.isActive()) {
            BattleRoyaleGame.stop(source.m_81377_());
        }
        if (ArenaTimedGame.isActive()) {
            ArenaTimedGame.stop(source.m_81377_());
        }
        ArenaSnapshot.beginRestore(source.m_81377_());
        return 1;
    }
}
