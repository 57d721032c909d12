/*
 * Registers the /br command tree for Battle Royale: setting the arena region, storing four game
 * settings (war time, shrink amount, shrink time, lives), starting a backup through init, and
 * starting or stopping a round. Region and settings are stored through ArenaSnapshot, so /br start
 * takes no arguments and reads everything back from there. Handlers share one pattern: check
 * preconditions in order, report the first failure and return 0, otherwise call ArenaSnapshot or
 * BattleRoyaleGame and return 1. Start refuses while Arena Timed is active or while a backup or
 * restore is busy.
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

public final class BrCommands {

    /**
     * Cap for size in set center and init. With the lower bound of 11, sizes from 11 to 4096
     * inclusive parse.
     */
    private static final int MAX_BACKUP_SIZE = 4096;

    private BrCommands() {}

    public static void register(RegisterCommandsEvent event) {
        // The root's requires predicate applies to every branch. Under settings, warTime,
        // shrinkAmount and shrinkTime must be at least 1 while lives may be 0. Under init,
        // executes appears at three depths: after size (initArena), and after shrinkTime and after
        // lives (both initArenaWithSettings). So /br init 101 and /br init 101 300 10 30 [3] run,
        // while /br init 101 300 ends on a node without executes and is an incomplete command.
        event.getDispatcher().register(
            Commands.m_82127_("br")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("start")
                    .executes(BrCommands::startGame)
                )
                .then(Commands.m_82127_("stop")
                    .executes(BrCommands::stopGame)
                )
                .then(Commands.m_82127_("settings")
                    .then(Commands.m_82127_("warTime")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                            .executes(BrCommands::setWarTime)
                        )
                    )
                    .then(Commands.m_82127_("shrinkAmount")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                            .executes(BrCommands::setShrinkAmount)
                        )
                    )
                    .then(Commands.m_82127_("shrinkTime")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                            .executes(BrCommands::setShrinkTime)
                        )
                    )
                    .then(Commands.m_82127_("lives")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                            .executes(BrCommands::setLives)
                        )
                    )
                )
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82127_("center")
                        .then(Commands.m_82129_("size", IntegerArgumentType.integer(11, MAX_BACKUP_SIZE))
                            .executes(BrCommands::setCenter)
                        )
                    )
                )
                .then(Commands.m_82127_("init")
                    .then(Commands.m_82129_("size", IntegerArgumentType.integer(11, MAX_BACKUP_SIZE))
                        .executes(BrCommands::initArena)
                        .then(Commands.m_82129_("warTime", IntegerArgumentType.integer(1))
                            .then(Commands.m_82129_("shrinkAmount", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("shrinkTime", IntegerArgumentType.integer(1))
                                    .executes(BrCommands::initArenaWithSettings)
                                    .then(Commands.m_82129_("lives", IntegerArgumentType.integer(0))
                                        .executes(BrCommands::initArenaWithSettings)
                                    )
                                )
                            )
                        )
                    )
                )
        );
    }

    /**
     * Same reference comparison as in the other command classes. It reports the Overworld message
     * itself so callers only return 0.
     */
    private static boolean requireOverworld(CommandSourceStack source) {
        if (source.m_81372_() != source.m_81377_().m_129783_()) {
            source.m_81352_(Component.m_237113_("This command must be run in the Overworld."));
            return false;
        }
        return true;
    }

    /**
     * Needs both a stored region and stored game settings. These can come separately (set center
     * plus the settings subcommands) or together from the long init form. Refusal order is world,
     * region, settings, own game running, Arena Timed active, snapshot busy. All seven values
     * passed to start are read from ArenaSnapshot at call time rather than from command arguments.
     */
    private static int startGame(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;

        if (!ArenaSnapshot.hasArenaConfig()) {
            source.m_81352_(Component.m_237113_("Arena center/size not set. Use /br set center <size> or /br init <size>."));
            return 0;
        }
        if (!ArenaSnapshot.hasGameSettings()) {
            source.m_81352_(Component.m_237113_("Game settings not set. Use /br settings <warTime|shrinkAmount|shrinkTime|lives> <value> or /br init <size> <warTime> <shrinkAmount> <shrinkTime> [lives]."));
            return 0;
        }
        if (BattleRoyaleGame.isRunning()) {
            source.m_81352_(Component.m_237113_("A game is already running."));
            return 0;
        }
        if (ArenaTimedGame.isActive()) {
            source.m_81352_(Component.m_237113_("Arena Timed is currently active. Stop it before starting Battle Royale."));
            return 0;
        }
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("Wait for the current backup or restore to finish."));
            return 0;
        }

        BattleRoyaleGame.start(source.m_81377_(),
            ArenaSnapshot.getCenterX(), ArenaSnapshot.getCenterZ(), ArenaSnapshot.getSize(),
            ArenaSnapshot.getWarTime(), ArenaSnapshot.getShrinkAmount(), ArenaSnapshot.getShrinkTime(),
            ArenaSnapshot.getLives());
        return 1;
    }

    // The lives argument is optional; falls back to 5 when it was not given.
    private static int getLivesArg(CommandContext<CommandSourceStack> ctx) {
        int lives = 5;
        try {
            // Brigadier's getInteger throws IllegalArgumentException when no argument of that name
            // was parsed, which happens on the branch ending at shrinkTime. The catch keeps the
            // default, so /br init 101 300 10 30 yields lives 5, while adding 0 yields 0.
            lives = IntegerArgumentType.getInteger(ctx, "lives");
        } catch (IllegalArgumentException ignored) {}
        return lives;
    }

    /**
     * Each of the four settings handlers writes one value straight to ArenaSnapshot, with its
     * range already enforced by the argument type. Since no precondition is checked, each always
     * returns 1.
     */
    private static int setWarTime(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ArenaSnapshot.setWarTime(source.m_81377_(), IntegerArgumentType.getInteger(ctx, "value"));
        source.m_288197_(() -> Component.m_237113_("War time set."), true);
        return 1;
    }

    private static int setShrinkAmount(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ArenaSnapshot.setShrinkAmount(source.m_81377_(), IntegerArgumentType.getInteger(ctx, "value"));
        source.m_288197_(() -> Component.m_237113_("Shrink amount set."), true);
        return 1;
    }

    private static int setShrinkTime(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ArenaSnapshot.setShrinkTime(source.m_81377_(), IntegerArgumentType.getInteger(ctx, "value"));
        source.m_288197_(() -> Component.m_237113_("Shrink time set."), true);
        return 1;
    }

    /**
     * Lives accepts 0, its argument's minimum, unlike the other three settings, whose minimum is
     * 1.
     */
    private static int setLives(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ArenaSnapshot.setLives(source.m_81377_(), IntegerArgumentType.getInteger(ctx, "value"));
        source.m_288197_(() -> Component.m_237113_("Lives set."), true);
        return 1;
    }

    /**
     * Gates on BattleRoyaleGame.isActive, the flag Arena Timed's start refuses on, rather than the
     * isRunning check that startGame uses.
     */
    private static int stopGame(CommandContext<CommandSourceStack> ctx) {
        if (!BattleRoyaleGame.isActive()) {
            ctx.getSource().m_81352_(Component.m_237113_("No game is running."));
            return 0;
        }
        BattleRoyaleGame.stop(ctx.getSource().m_81377_());
        return 1;
    }

    private static int backupArena(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;
        if (!ArenaSnapshot.hasArenaConfig()) {
            source.m_81352_(Component.m_237113_("Arena center/size not set. Use /br set center <size> or /br init <size>."));
            return 0;
        }
        if (BattleRoyaleGame.isRunning()) {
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
     * Besides the world check, only the busy flag is checked. It replaces the stored region with
     * the sender's position and size without taking a backup. For example, a position of 0.5,
     * 20.25 is reported as "0.5, 20.3".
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
     * Short init form: stores the region and starts a capture of it but leaves game settings
     * untouched. /br start therefore still needs settings stored by /br settings or by an earlier
     * long init.
     */
    private static int initArena(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;
        if (BattleRoyaleGame.isRunning()) {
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

    /**
     * Long init form, reached from both the shrinkTime and the lives nodes. Region and settings
     * are stored before beginCapture so that a following /br start finds both already set. Lives
     * comes from getLivesArg because only one of the two branches defines it.
     */
    private static int initArenaWithSettings(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (!requireOverworld(source)) return 0;
        if (BattleRoyaleGame.isRunning()) {
            source.m_81352_(Component.m_237113_("Stop the current game before initializing the arena."));
            return 0;
        }
        if (ArenaSnapshot.isBusy()) {
            source.m_81352_(Component.m_237113_("A backup or restore is already in progress."));
            return 0;
        }

        int size = IntegerArgumentType.getInteger(ctx, "size");
        int warTime = IntegerArgumentType.getInteger(ctx, "warTime");
        int shrinkAmount = IntegerArgumentType.getInteger(ctx, "shrinkAmount");
        int shrinkTime = IntegerArgumentType.getInteger(ctx, "shrinkTime");
        int lives = getLivesArg(ctx);
        Vec3 pos = source.m_81371_();
        ArenaSnapshot.setArenaConfig(source.m_81377_(), pos.f_82479_, pos.f_82481_, size);
        ArenaSnapshot.setGameSettings(source.m_81377_(), warTime, shrinkAmount, shrinkTime, lives);
        ArenaSnapshot.beginCapture(source.m_81377_(), pos.f_82479_, pos.f_82481_, size);
        source.m_288197_(
            () -> Component.m_237113_("Arena center, settings, and backup initialization started."),
            true);
        return 1;
    }
}
