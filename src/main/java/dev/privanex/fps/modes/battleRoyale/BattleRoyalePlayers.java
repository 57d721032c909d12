/*
 * Does the per-player work of a match for BattleRoyaleGame. It prepares participants, drops them
 * again with their loadout on respawn, eliminates them and later restores them, and lists who can
 * still win. All state lives in the maps and tag passed in by the caller. Eliminated players are
 * marked with the given tag so restoreEliminatedPlayers can find them after the lives map is
 * cleared.
 */
package dev.privanex.fps.modes.battleRoyale;

import dev.privanex.fps.shared.Loadout;
import dev.privanex.fps.shared.PlayerDrop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

final class BattleRoyalePlayers {
    private BattleRoyalePlayers() {
    }

    /**
     * Players skipped by the first check get no lives entry, so every later lives lookup ignores
     * them. Each participant gets a random class kept for the match, a cleared state, that
     * loadout, and a drop using the start centre and size.
     */
    static void prepareParticipants(
            MinecraftServer server,
            ServerLevel level,
            double centerX,
            double centerZ,
            int borderSize,
            int lives,
            String eliminatedTag,
            Map<UUID, Integer> livesLeft,
            Map<UUID, Loadout.LoadoutClass> playerLoadouts
    ) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_5833_() || player.m_7500_()) {
                continue;
            }

            // Drop any leftover eliminated marker from a previous match
            player.m_20137_(eliminatedTag);
            livesLeft.put(player.m_20148_(), lives);

            Loadout.LoadoutClass loadoutClass = randomLoadoutClass();
            playerLoadouts.put(player.m_20148_(), loadoutClass);

            clearForFreshLoadout(player);
            Loadout.giveLoadout(player, loadoutClass);
            PlayerDrop.drop(level, player, centerX, centerZ, borderSize);
        }
    }

    static void respawnToDrop(ServerPlayer player, Map<UUID, Loadout.LoadoutClass> playerLoadouts) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        ServerLevel level = server.m_129783_();
        WorldBorder border = level.m_6857_();

        clearForFreshLoadout(player);

        // The class chosen at start is kept. A player missing from the map gets a random class
        // that is then stored for later respawns.
        Loadout.LoadoutClass loadoutClass = playerLoadouts.computeIfAbsent(
                player.m_20148_(),
                ignored -> randomLoadoutClass()
        );
        Loadout.giveLoadout(player, loadoutClass);

        // Respawn drops use the border's current centre and size rather than the start values.
        PlayerDrop.drop(
                level,
                player,
                border.m_6347_(),
                border.m_6345_(),
                border.m_61959_()
        );
    }

    /**
     * Shared by start and respawn so both begin from the same state.
     */
    static void clearForFreshLoadout(ServerPlayer player) {
        // Empty the inventory and sync it to the client
        player.m_150109_().m_6211_();
        player.f_36096_.m_38946_();

        // Full health and food
        player.m_21153_(player.m_21233_());
        // Food is set to 20 and saturation to 20.0.
        player.m_36324_().m_38707_(20, 20.0F);

        // Put out fire and remove all effects
        player.m_20095_();
        player.m_21219_();

        // Stop motion and reset fall damage
        player.m_20334_(0.0, 0.0, 0.0);
        player.f_19789_ = 0.0F;
    }

    /**
     * The tag is added before the game mode changes, so the restore step can find this player
     * again.
     */
    static void eliminatePlayer(ServerPlayer player, String eliminatedTag) {
        player.m_20049_(eliminatedTag);
        player.m_143403_(GameType.SPECTATOR);
        player.m_213846_(Component.m_237113_("You are out of lives and now spectating.").m_130940_(ChatFormatting.RED));
    }

    static void restoreEliminatedPlayers(MinecraftServer server, String eliminatedTag) {
        ServerLevel level = server.m_129783_();
        WorldBorder border = level.m_6857_();
        double centerX = border.m_6347_();
        double centerZ = border.m_6345_();
        // One landing spot, one block above the top motion-blocking block (ignoring leaves) at the
        // border centre, is used for every restored player.
        int safeY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(centerX), Mth.m_14107_(centerZ)) + 1;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!player.m_19880_().contains(eliminatedTag)) {
                continue;
            }

            // The tag is removed first so a later restore skips this player.
            player.m_20137_(eliminatedTag);
            player.m_143403_(GameType.SURVIVAL);
            player.m_8999_(level, centerX, safeY, centerZ, player.m_146908_(), player.m_146909_());
        }
    }

    /**
     * Contenders are online players with more than zero lives who pass the state checks below.
     * Players missing from the map count as out.
     */
    static List<ServerPlayer> getContenders(MinecraftServer server, Map<UUID, Integer> livesLeft) {
        List<ServerPlayer> contenders = new ArrayList<>();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Integer playerLives = livesLeft.get(player.m_20148_());

            if (playerLives == null || playerLives <= 0) {
                continue;
            }
            if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) {
                continue;
            }
            contenders.add(player);
        }

        return contenders;
    }

    private static Loadout.LoadoutClass randomLoadoutClass() {
        Loadout.LoadoutClass[] classes = Loadout.LoadoutClass.values();
        // Math.random is below 1, so the index stays in 0..length-1; with 3 classes, 0.7 gives
        // index 2.
        return classes[(int) (Math.random() * classes.length)];
    }
}
