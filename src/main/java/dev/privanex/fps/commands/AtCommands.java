/*
 * Registers the /at command tree for the Arena Timed mode and turns each subcommand into guarded
 * calls on ArenaSnapshot and ArenaTimedGame. Each handler checks its preconditions in order,
 * reports the first one that fails and returns 0, and calls into game or snapshot state only once
 * all pass, returning 1. Arena center and size are held by ArenaSnapshot, so /at set center or /at
 * init must run before /at start can read them back through the getters.
 */
package dev.privanex.fps.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.privanex.fps.arena.ArenaSnapshot;
import dev.privanex.fps.modes.arenaTimed.ArenaTimedGame;
import dev.privanex.fps.modes.battleRoyale.BattleRoyaleGame;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class AtCommands {

    /**
     * Upper bound for the size argument of set center and init. The lower bound in both is 11, so
     * a size of 10 or 4097 is rejected by the argument parser before any handler runs.
     */
    private static final int MAX_BACKUP_SIZE = 4096;

    private AtCommands() {}

    public static void register(RegisterCommandsEvent event) {
        // The requires predicate sits on the root literal, so it gates start, stop, set center and
        // init alike. Only the argument nodes carry executes, so a bare /at start without a
        // duration is an incomplete command.
        event.getDispatcher().register(
            Commands.m_82127_("at")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("start")
                    .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1))
                        .executes(AtCommands::startGame)
                    )
                )
                .then(Commands.m_82127_("stop")
                    .executes(AtCommands::stopGame)
                )
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82127_("center")
                        .then(Commands.m_82129_("size", IntegerArgumentType.integer(11, MAX_BACKUP_SIZE))
                            .executes(AtCommands::setCenter)
                        )
                    )
                )
                .then(Commands.m_82127_("init")
                    .then(Commands.m_82129_("size", IntegerArgumentType.integer(11, MAX_BACKUP_SIZE))
                        .executes(AtCommands::initArena)
                    )
                )
        );
    }

    /**
     * Compares the object from m_81372_() with the one from m_81377_().m_129783_() by reference
     * (!=). On a mismatch it reports the Overworld message itself, so callers only need to return
     * 0 when it yields false.
     */
    private static boolean requireOverworld(CommandSourceStack source) {
        if (source.m_81372_() != source.m_81377_().m_129783_()) {
            source.m_81352_(Component.m_237113_("This command must be run in the Overworld."));
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order: world, stored arena config, own game running, Battle Royale
     * active, snapshot busy. Only the first failing reason is reported. Center and size come from
     * ArenaSnapshot, not from where the sender stands, and the duration (at least 1 by its
     * argument type) is read only after every check has passed.
     */
    private static int startGame(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;

        if (!ArenaSnapshot.hasArenaConfig()) {
            source.m_81352_(Component.m_237113_("Arena center/size not set. Use /at set center <size> or /at init <size>."));
            return 0;
        }
        if (ArenaTimedGame.isRunning()) {
            source.m_81352_(Component.m_237113_("An Arena Timed game is already running."));
            return 0;
        }
        if (BattleRoyaleGame.isActive()) {
            source.m_81352_(Component.m_237113_("Battle Royale is currently active. Stop it before starting Arena Timed."));
            return 0;
        }
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("Wait for the current backup or restore to finish."));
            return 0;
        }

        int duration = IntegerArgumentType.getInteger(ctx, "duration");
        ArenaTimedGame.start(source.m_81377_(),
            ArenaSnapshot.getCenterX(), ArenaSnapshot.getCenterZ(), ArenaSnapshot.getSize(),
            duration);
        return 1;
    }

    /**
     * Gates on ArenaTimedGame.isActive rather than the isRunning check that startGame uses.
     * isActive is also the flag that Battle Royale's start refuses on.
     */
    private static int stopGame(CommandContext<CommandSourceStack> ctx) {
        if (!ArenaTimedGame.isActive()) {
            ctx.getSource().m_81352_(Component.m_237113_("No Arena Timed game is running."));
            return 0;
        }
        ArenaTimedGame.stop(ctx.getSource().m_81377_());
        return 1;
    }

    private static int backupArena(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;
        if (!ArenaSnapshot.hasArenaConfig()) {
            source.m_81352_(Component.m_237113_("Arena center/size not set. Use /at set center <size> or /at init <size>."));
            return 0;
        }
        if (ArenaTimedGame.isRunning()) {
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

    /**
     * Besides the world check, only the busy flag is checked. It stores the sender's position as
     * the arena center with the given size but takes no backup. The message formats each
     * coordinate to one decimal, e.g. 12.345 and -7.06 become "12.3, -7.1".
     */
    private static int setCenter(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("A backup or restore is already in progress."));
            return 0;
        }

        int size = IntegerArgumentType.getInteger(ctx, "size");
        Vec3 pos = source.m_81371_();
        ArenaSnapshot.setArenaConfig(source.m_81377_(), pos.f_82479_, pos.f_82481_, size);
        source.m_288197_(
            () -> Component.m_237113_("Arena center set to " + String.format("%.1f, %.1f", pos.f_82479_, pos.f_82481_) + " with size " + size + "."),
            true);
        return 1;
    }

    /**
     * Unlike setCenter, this refuses while an Arena Timed game is running, then both stores the
     * config and starts a capture. setArenaConfig runs first so the stored center and size
     * describe the same region that beginCapture is given directly from pos and size.
     */
    private static int initArena(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;
        if (ArenaTimedGame.isRunning()) {
            source.m_81352_(Component.m_237113_("Stop the current game before initializing the arena."));
            return 0;
        }
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("A backup or restore is already in progress."));
            return 0;
        }

        int size = IntegerArgumentType.getInteger(ctx, "size");
        Vec3 pos = source.m_81371_();
        ArenaSnapshot.setArenaConfig(source.m_81377_(), pos.f_82479_, pos.f_82481_, size);
        ArenaSnapshot.beginCapture(source.m_81377_(), pos.f_82479_, pos.f_82481_, size);
        source.m_288197_(
            () -> Component.m_237113_("Arena center set and backup initialization started."),
            true);
        return 1;
    }
}
