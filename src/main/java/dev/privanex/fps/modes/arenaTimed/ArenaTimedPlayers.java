/*
 * Equips and places arena participants. prepareParticipants draws a random loadout class for each
 * online player who passes the skip filter, records it in the shared map and drops the player
 * within the given area. respawnToDrop reuses the recorded class and drops the player using the
 * current world border. clearForFreshLoadout resets the player before each loadout is given.
 */
package dev.privanex.fps.modes.arenaTimed;

import dev.privanex.fps.shared.Loadout;
import dev.privanex.fps.shared.PlayerDrop;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.border.WorldBorder;

final class ArenaTimedPlayers {
    private ArenaTimedPlayers() {
    }

    static void prepareParticipants(MinecraftServer server, ServerLevel level, double centerX, double centerZ, int borderSize,
            Map<UUID, Loadout.LoadoutClass> playerLoadouts) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_5833_() || player.m_7500_()) {
                continue;
            }

            Loadout.LoadoutClass loadoutClass = randomLoadoutClass();
            playerLoadouts.put(player.m_20148_(), loadoutClass);

            // The player is cleared before the loadout is given, so old items are not mixed into
            // the new kit.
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
        // A player missing from the map, such as one who joined after start, draws a class here
        // and keeps it for later respawns.
        Loadout.LoadoutClass loadoutClass = playerLoadouts.computeIfAbsent(player.m_20148_(), ignored -> randomLoadoutClass());
        Loadout.giveLoadout(player, loadoutClass);
        // The three border values fill the drop call's centre-X, centre-Z and size parameters,
        // matching the arguments start() passes.
        PlayerDrop.drop(level, player, border.m_6347_(), border.m_6345_(), border.m_61959_());
    }

    static void clearForFreshLoadout(ServerPlayer player) {
        player.m_150109_().m_6211_();
        player.f_36096_.m_38946_();
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38707_(20, 20.0F);
        player.m_20095_();
        player.m_21219_();
        player.m_20334_(0.0D, 0.0D, 0.0D);
        player.f_19789_ = 0.0F;
    }

    private static Loadout.LoadoutClass randomLoadoutClass() {
        Loadout.LoadoutClass[] classes = Loadout.LoadoutClass.values();
        // Math.random() is in [0, 1), so the floored product is always a valid index; with 4
        // classes, 0.8 gives index 3.
        return classes[(int) (Math.random() * classes.length)];
    }
}
