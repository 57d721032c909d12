/*
 * Runs a single battle royale match as static state driven by the server tick. start sizes the
 * world border and gives each participant lives, then tick counts down alternating WAR and
 * SHRINKING periods until the border reaches its minimum. Death and respawn hooks spend lives and
 * decide the outcome. Lives and loadouts sit in two UUID-keyed maps that BattleRoyalePlayers fills
 * and BattleRoyaleWinConditions reads. After an announcement the phase is ENDING, and 100 ticks
 * later the arena is cleared, the match stopped and an arena restore begun.
 */
package dev.privanex.fps.modes.battleRoyale;

import dev.privanex.fps.arena.ArenaSafety;
import dev.privanex.fps.arena.ArenaSnapshot;
import dev.privanex.fps.shared.Loadout;
import dev.privanex.fps.shared.MatchPhase;
import dev.privanex.fps.shared.ModBroadcasts;
import dev.privanex.fps.shared.SharedMatchStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.scores.Team;

public final class BattleRoyaleGame {
    private static final double MIN_SIZE = 10.0;
    private static final int TICKS_PER_SECOND = 20;
    private static final long MILLIS_PER_TICK = 50L;

    /**
     * IDLE means no match. WAR and SHRINKING alternate while running. FINISHED holds the border at
     * its minimum. ENDING is the countdown after an announcement.
     */
    public enum Phase {
        IDLE,
        WAR,
        SHRINKING,
        FINISHED,
        ENDING
    }
    private static Phase phase = Phase.IDLE;
    private static int warTicks;
    private static int shrinkTicks;
    private static int shrinkAmount;
    /**
     * Ticks left in the current WAR or SHRINKING period, decremented once per tick.
     */
    private static int timer;
    /**
     * Width the latest shrink aims for; it starts at the start size and never drops below
     * MIN_SIZE.
     */
    private static double targetSize;

    /**
     * Ticks before resetArenaAndGame runs during ENDING; it keeps falling below zero while that
     * call returns early.
     */
    private static int postWinResetTicks;
    /**
     * Set when start finds no win possible, such as a lone player, and passed into every later
     * evaluate call.
     */
    private static boolean noWinningConditionAtStart;

    private static final String ELIMINATED_TAG = "br_eliminated";
    /**
     * Only players given an entry by prepareParticipants are counted; deaths and respawns of
     * anyone else are ignored here.
     */
    private static final Map<UUID, Integer> LIVES_LEFT = new HashMap<>();
    private static final Map<UUID, Loadout.LoadoutClass> PLAYER_LOADOUTS = new HashMap<>();

    private BattleRoyaleGame() {
    }

    public static boolean isRunning() {
        return phase == Phase.WAR || phase == Phase.SHRINKING;
    }

    public static boolean isActive() {
        return phase != Phase.IDLE;
    }

    /**
     * The border is centred and sized before participants are prepared, because their drops use
     * these values. Times arrive in seconds and are stored as ticks, so a warTime of 60 becomes
     * 1200.
     */
    public static void start(
            MinecraftServer server,
            double centerX,
            double centerZ,
            int borderSize,
            int warTime,
            int shrinkAmount,
            int shrinkTime,
            int lives
    ) {
        ServerLevel level = server.m_129783_();
        WorldBorder border = level.m_6857_();
        border.m_61949_(centerX, centerZ);
        border.m_61917_(borderSize);
        border.m_61952_(5);

        LIVES_LEFT.clear();
        PLAYER_LOADOUTS.clear();
        warTicks = warTime * TICKS_PER_SECOND;
        shrinkTicks = shrinkTime * TICKS_PER_SECOND;
        BattleRoyaleGame.shrinkAmount = shrinkAmount;
        targetSize = borderSize;

        phase = Phase.WAR;
        timer = warTicks;
        postWinResetTicks = 0;
        noWinningConditionAtStart = false;

        ArenaSafety.setAllPlayersSurvival(server);
        BattleRoyaleGameSettings.initiate(server);
        BattleRoyalePlayers.prepareParticipants(
                server,
                level,
                centerX,
                centerZ,
                borderSize,
                lives,
                ELIMINATED_TAG,
                LIVES_LEFT,
                PLAYER_LOADOUTS
        );
        // Stats cover only players that got a lives entry during preparation.
        SharedMatchStats.startMatch(
                server,
                "battle_royale",
                server.m_6846_().m_11314_().stream()
                        .filter(player -> LIVES_LEFT.containsKey(player.m_20148_()))
                        .collect(Collectors.toList()),
                lives
        );

        updateBar();
        addAllPlayers(server);
        broadcast(
                server,
                "The battle has begun! Border: " + borderSize + " blocks. First shrink in "
                        + warTime + " seconds. Lives: " + lives + "."
        );

        // This check runs after preparation because it reads the filled lives map. The match still
        // runs when no win is possible; only the flag and the action bar warning change.
        if (!BattleRoyaleWinConditions.hasWinningConditionPossible(server, LIVES_LEFT)) {
            noWinningConditionAtStart = true;
            BattleRoyaleAnnouncements.showActionBarToAll(server, "No Winning Condition Possible: Only One Player/Team");
        }
    }

    /**
     * Eliminated players are restored before resetBorder, because the restore reads the border
     * centre as its landing spot. reset runs after the settings and stats teardown.
     */
    public static void stop(MinecraftServer server) {
        BattleRoyaleGameSettings.end(server);
        BattleRoyalePlayers.restoreEliminatedPlayers(server, ELIMINATED_TAG);
        ArenaSafety.clearGroundItems(server);
        ArenaSafety.clearPlayerInventories(server);
        ArenaSafety.setAllPlayersAdventure(server);
        resetBorder(server);
        SharedMatchStats.clear(server);
        reset();
        broadcast(server, "The game has been stopped.");
    }

    public static void reset() {
        phase = Phase.IDLE;
        BattleRoyaleHud.reset();
        LIVES_LEFT.clear();
        PLAYER_LOADOUTS.clear();
        postWinResetTicks = 0;
        noWinningConditionAtStart = false;
    }

    public static void resetBorder(MinecraftServer server) {
        ServerLevel level = server.m_129783_();
        WorldBorder border = level.m_6857_();
        border.m_61917_(border.m_61963_());
        border.m_61949_(0.0, 0.0);
    }

    public static void onPlayerLeave(ServerPlayer player) {
        BattleRoyaleHud.removePlayer(player);
    }

    /**
     * A death counts only while a match is active and not ENDING, and only for players with an
     * entry. Lives floor at zero. The outcome is evaluated only when a player reaches zero, so 3
     * lives means the third death triggers it.
     */
    public static void onPlayerDeath(ServerPlayer player) {
        if(!isActive() || phase == Phase.ENDING) return;
        if(player.m_5833_() || player.m_7500_()) return;

        UUID id = player.m_20148_();
        if(!LIVES_LEFT.containsKey(id)) return;

        int livesLeft = Math.max(0, LIVES_LEFT.get(id) - 1);
        LIVES_LEFT.put(id, livesLeft);
        SharedMatchStats.setLives(player, livesLeft);
        MinecraftServer server = player.m_20194_();
        // The decremented count is stored before this check, so without a server the life is still
        // spent but nothing is synced or evaluated.
        if(server == null) return;
        SharedMatchStats.syncAll(server);
        if(livesLeft > 0) return;

        BattleRoyaleWinConditions.Outcome outcome = BattleRoyaleWinConditions.evaluate(
                server,
                LIVES_LEFT,
                noWinningConditionAtStart
        );

        handleOutcome(server, outcome);
    }

    private static void handleOutcome(MinecraftServer server, BattleRoyaleWinConditions.Outcome outcome) {
        switch (outcome.type()) {
            case NICE_DEATH -> announceNiceDeathAndReset(server);
            case TEAM_WIN -> announceTeamWin(server, outcome.team(), outcome.contenders());
            case PLAYER_WIN -> announcePlayerWin(server, outcome.winner());
            // Any other outcome leaves the match running.
            default -> {
            }
        }
    }

    public static void onPlayerRespawn(ServerPlayer player) {
        if(!isActive() || phase == Phase.ENDING || player.m_7500_()) return;
        // Max health is raised before the lives lookup, so respawning players without an entry get
        // it too.
        BattleRoyaleGameSettings.applyRevisedMaxHealth(player);

        UUID id = player.m_20148_();
        Integer livesLeft = LIVES_LEFT.get(id);
        if(livesLeft == null) return;
        // A player with lives left is dropped again with their stored loadout; at zero they are
        // made a spectator and tagged.
        if(livesLeft > 0) {
            BattleRoyalePlayers.respawnToDrop(player, PLAYER_LOADOUTS);
            player.m_213846_(Component.m_237113_("Lives remaining: " + livesLeft).m_130940_(ChatFormatting.YELLOW));
        } else {
            BattleRoyalePlayers.eliminatePlayer(player, ELIMINATED_TAG);
        }
    }

    public static void tick(MinecraftServer server) {
        if(phase == Phase.IDLE) return;

        // During ENDING only the reset countdown runs; the bar audience and timers are left alone.
        if(phase == Phase.ENDING) {
            if(--postWinResetTicks <= 0) {
                resetArenaAndGame(server);
            }
            return;
        }

        // Once a second, make sure newly joined players see the boss bar
        if(server.m_129921_() % TICKS_PER_SECOND == 0) {
            addAllPlayers(server);
        }

        // FINISHED still adds new players to the bar above, but the timer and bar text stop
        // changing.
        if(phase == Phase.FINISHED) return;

        // When the timer runs out, WAR starts a shrink, and SHRINKING either finishes the border
        // or returns to a full war period.
        if(--timer <= 0) {
            WorldBorder border = server.m_129783_().m_6857_();
            if(phase == Phase.WAR) {
                beginShrink(server, border);
            } else {
                endShrink(server);
            }
        }

        updateBar();
    }

    private static void beginShrink(MinecraftServer server, WorldBorder border) {
        // The shrink starts from the last target, not the live border width. With shrinkAmount 30,
        // a target of 100 becomes 70 and 25 becomes 10.
        double current = targetSize;
        targetSize = Math.max(MIN_SIZE, current - shrinkAmount);
        // The duration is ticks times 50, so 600 ticks passes 30000.
        border.m_61919_(current, targetSize, shrinkTicks * MILLIS_PER_TICK);
        phase = Phase.SHRINKING;
        timer = shrinkTicks;
    }

    private static void endShrink(MinecraftServer server) {
        // A shrink that landed on MIN_SIZE ends the cycles; otherwise a new war period starts with
        // a full timer.
        if(targetSize <= MIN_SIZE) {
            phase = Phase.FINISHED;
            broadcast(server, "The border has reached its final size of " + (int) MIN_SIZE + " blocks!");
        } else {
            phase = Phase.WAR;
            timer = warTicks;
        }
    }

    private static void announceNiceDeathAndReset(MinecraftServer server) {
        BattleRoyaleAnnouncements.announceNiceDeath(server);
        phase = Phase.ENDING;
        // 100 ticks is five seconds before tick resets the arena. All three announce paths set the
        // same value.
        postWinResetTicks = 100;
        SharedMatchStats.setPhase(server, MatchPhase.POST_GAME);
    }

    private static void announceTeamWin(MinecraftServer server, Team team, List<ServerPlayer> contenders) {
        BattleRoyaleAnnouncements.announceTeamWin(server, team, contenders);
        phase = Phase.ENDING;
        postWinResetTicks = 100;
        SharedMatchStats.setPhase(server, MatchPhase.POST_GAME);
    }

    private static void announcePlayerWin(MinecraftServer server, ServerPlayer winner) {
        BattleRoyaleAnnouncements.announcePlayerWin(server, winner);
        phase = Phase.ENDING;
        postWinResetTicks = 100;
        SharedMatchStats.setPhase(server, MatchPhase.POST_GAME);
    }

    private static void resetArenaAndGame(MinecraftServer server) {
        // While a snapshot is busy nothing changes, and tick retries every tick because the
        // counter stays at or below zero.
        if(ArenaSnapshot.isBusy()) {
            return;
        }

        ArenaSafety.clearGroundItems(server);
        ArenaSafety.clearPlayerInventories(server);
        ArenaSafety.setAllPlayersAdventure(server);
        // stop sets the phase to IDLE, which ends the retries; it is skipped if the match is
        // already inactive.
        if(isActive()) stop(server);
        if(!ArenaSnapshot.hasBackup()) {
            broadcast(server, "No arena backup exists to restore.");
            return;
        }
        ArenaSnapshot.beginRestore(server);
    }

    private static void updateBar() {
        BattleRoyaleHud.update(phase, timer, warTicks, shrinkTicks, targetSize, MIN_SIZE);
    }

    private static void addAllPlayers(MinecraftServer server) {
        BattleRoyaleHud.addAllPlayers(server);
    }

    /**
     * Shared chat prefix and colour for the mode, also used by BattleRoyaleAnnouncements.
     */
    public static void broadcast(MinecraftServer server, String message) {
        ModBroadcasts.broadcast(server, message, "BR", ChatFormatting.GOLD);
    }

}
