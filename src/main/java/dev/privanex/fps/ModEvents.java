/*
 * Routes Forge game-bus events to the mod's static game systems. Each server tick, after the world
 * has updated, it advances the arena snapshot jobs, both game modes, player drops and recharge.
 * Server start loads the saved arena data. Stopping waits for pending disk writes, and stopped
 * wipes all in-memory state. Login, logout, respawn and death events fan out to the relevant
 * systems. Deaths update match stats only while a match is active. While PlayerDrop reports a
 * player as dropping, fall events and two damage types are cancelled for that player.
 */
package dev.privanex.fps;

import dev.privanex.fps.arena.ArenaSnapshot;
import dev.privanex.fps.commands.AtCommands;
import dev.privanex.fps.commands.BrCommands;
import dev.privanex.fps.commands.ShuufpsCommands;
import dev.privanex.fps.modes.arenaTimed.ArenaTimedGame;
import dev.privanex.fps.modes.arenaTimed.ArenaTimedGameSettings;
import dev.privanex.fps.modes.battleRoyale.BattleRoyaleGame;
import dev.privanex.fps.modes.battleRoyale.BattleRoyaleGameSettings;
import dev.privanex.fps.shared.PlayerDrop;
import dev.privanex.fps.shared.RechargeSystem;
import dev.privanex.fps.shared.SharedMatchStats;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BattleRoyale.MOD_ID)
public final class ModEvents {
    private ModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Runs each time the server builds its command dispatcher, so all three command sets are
        // added to every new dispatcher.
        BrCommands.register(event);
        AtCommands.register(event);
        ShuufpsCommands.register(event);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in both START and END phases; returning early on START makes every
        // system advance exactly once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        MinecraftServer server = event.getServer();
        ArenaSnapshot.tick(server);
        BattleRoyaleGame.tick(server);
        ArenaTimedGame.tick(server);
        PlayerDrop.tick(server);
        RechargeSystem.tick(server);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Loads the saved arena data as soon as the server is up, so later commands and ticks see
        // the persisted configuration.
        ArenaSnapshot.loadFromDisk(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Blocks shutdown until the most recent asynchronous arena write completes, so the server
        // does not go on stopping mid-write.
        ArenaSnapshot.awaitPendingIo();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // These systems keep static state that lives as long as the JVM rather than the server, so
        // a later server in the same process would otherwise inherit this one's match.
        SharedMatchStats.clear(event.getServer());
        BattleRoyaleGame.reset();
        ArenaTimedGame.reset();
        ArenaSnapshot.clear();
        PlayerDrop.clear();
        SharedMatchStats.clearClientSnapshot();
        RechargeSystem.clear();
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof pattern limits handling to server-side players; other entity instances
        // fall through untouched.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerDrop.onLogin(player);
            SharedMatchStats.syncOne(player);
            // A match that ended while the player was offline left their max health raised.
            if (!BattleRoyaleGame.isActive())
                BattleRoyaleGameSettings.restoreMaxHealth(player);
            // Each mode is checked on its own, so max health is restored for whichever mode is not
            // running, even when the other one is.
            if (!ArenaTimedGame.isActive())
                ArenaTimedGameSettings.restoreMaxHealth(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BattleRoyaleGame.onPlayerLeave(player);
            PlayerDrop.onLogout(player);
            RechargeSystem.clearPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            RechargeSystem.onRespawn(player);
            BattleRoyaleGame.onPlayerRespawn(player);
            ArenaTimedGame.onPlayerRespawn(player);
            PlayerDrop.onRespawn(player);
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // Cancelling the fall event stops fall damage for a player whom PlayerDrop reports as
        // dropping.
        if (event.getEntity() instanceof ServerPlayer player && PlayerDrop.isDropping(player))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Only the two listed damage types are cancelled during a drop; every other source still
        // hits the player.
        if (event.getEntity() instanceof ServerPlayer player
                && PlayerDrop.isDropping(player)
                && (event.getSource().m_276093_(DamageTypes.f_268671_)
                        || event.getSource().m_276093_(DamageTypes.f_268576_)))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Outside an active match, damage does not reach RechargeSystem at all.
            if (!SharedMatchStats.isMatchActive())
                return;
            RechargeSystem.onDamage(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Stats are recorded only during an active match, but both game modes and PlayerDrop
            // still receive the death regardless.
            if (SharedMatchStats.isMatchActive()) {
                SharedMatchStats.recordDeath(player);
                Entity sourceEntity = event.getSource().m_7639_();
                // A kill is credited only when the source's entity is another server player;
                // comparing the two identifiers keeps self-inflicted deaths from counting as
                // kills.
                if (sourceEntity instanceof ServerPlayer killer
                        && !killer.m_20148_().equals(player.m_20148_()))
                    SharedMatchStats.recordKill(killer);
            }
            BattleRoyaleGame.onPlayerDeath(player);
            ArenaTimedGame.onPlayerDeath(player);
            PlayerDrop.onDeath(player);
            MinecraftServer server = player.m_20194_();
            // The match-active check is read again here, after the mode handlers have run, instead
            // of reusing the earlier result.
            if (server != null && SharedMatchStats.isMatchActive())
                SharedMatchStats.syncAll(server);
        }
    }
}
