/*
 * Grants regeneration to damaged players during a match once they have gone a set number of ticks
 * without being hit. onDamage and onRespawn stamp the player's UUID with the current server tick
 * and strip regeneration. tick, run once per server tick, compares that stamp with the current
 * tick and applies or refreshes the effect. The last-damage ticks and the set of players this
 * class is regenerating are static and shared by every call. A player's stamp is dropped on death
 * or full health, so regeneration resumes only after the next onDamage or onRespawn.
 */
package dev.privanex.fps.shared;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

// Tracks recent damage and applies short regeneration only after an out-of-combat delay.
public final class RechargeSystem {
    /**
     * At 120 ticks, a player hit at tick 1000 first qualifies at tick 1120.
     */
    public static final long RECHARGE_DELAY_TICKS = 120L;
    public static final int REGENERATION_DURATION_TICKS = 100;
    public static final int REGENERATION_AMPLIFIER = 5;
    /**
     * When the effect's remaining duration falls to this value or lower, the 100-tick effect is
     * reapplied, so a running effect is renewed about every 80 ticks and never lapses between
     * ticks.
     */
    public static final int REGENERATION_REFRESH_THRESHOLD_TICKS = 20;
    private static final Map<UUID, Long> LAST_DAMAGE_TICKS = new HashMap<>();
    /**
     * Players whose regeneration this class applied; tick uses it to remove the effect at full
     * health only when this class granted it.
     */
    private static final Set<UUID> REGEN_ACTIVE = new HashSet<>();

    private RechargeSystem() {
    }

    /**
     * True only once the delay has fully passed and the player is below a positive maximum; a
     * player exactly at max health gets nothing.
     */
    public static boolean shouldApplyRegen(long elapsedTicks, float currentHealth, float maxHealth) {
        return elapsedTicks >= RECHARGE_DELAY_TICKS && maxHealth > 0 && currentHealth < maxHealth;
    }

    public static void onDamage(ServerPlayer player) {
        if (player == null || player.m_20194_() == null) {
            return;
        }

        LAST_DAMAGE_TICKS.put(
                player.m_20148_(),
                player.m_20194_().m_129783_().m_46467_()
        );
        // Dropping the active mark and the effect makes any hit restart the full delay.
        REGEN_ACTIVE.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19605_);
    }

    public static void clearPlayer(ServerPlayer player) {
        if (player == null) {
            return;
        }

        LAST_DAMAGE_TICKS.remove(player.m_20148_());
        REGEN_ACTIVE.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19605_);
    }

    public static void onRespawn(ServerPlayer player) {
        if (player == null || player.m_20194_() == null) {
            return;
        }

        // Treat respawn as a fresh damage event so the normal combat delay starts again.
        LAST_DAMAGE_TICKS.put(
                player.m_20148_(),
                player.m_20194_().m_129783_().m_46467_()
        );
        REGEN_ACTIVE.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19605_);
    }

    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }

        // Outside a match both collections are emptied; effects already on players are left to run
        // out.
        if (!SharedMatchStats.isMatchActive()) {
            clear();
            return;
        }

        long now = server.m_129783_().m_46467_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Long lastDamageTick = LAST_DAMAGE_TICKS.get(player.m_20148_());

            // If either life check fails or health is at maximum, the damage stamp is dropped and
            // the effect is removed only if this class granted it; the player is then skipped
            // until stamped again.
            if (player.m_21224_()
                    || !player.m_6084_()
                    || player.m_21223_() >= player.m_21233_()) {
                if (REGEN_ACTIVE.remove(player.m_20148_())) {
                    player.m_21195_(MobEffects.f_19605_);
                }
                LAST_DAMAGE_TICKS.remove(player.m_20148_());
                continue;
            }

            if (lastDamageTick == null) {
                continue;
            }

            long elapsedTicks = now - lastDamageTick;
            if (shouldApplyRegen(elapsedTicks, player.m_21223_(), player.m_21233_())) {
                REGEN_ACTIVE.add(player.m_20148_());
                MobEffectInstance activeRegen = player.m_21124_(MobEffects.f_19605_);
                // Reapply when the effect is missing, has another amplifier, or is about to run
                // out.
                boolean needsRefresh = activeRegen == null
                        || activeRegen.m_19564_() != REGENERATION_AMPLIFIER
                        || activeRegen.m_19557_() <= REGENERATION_REFRESH_THRESHOLD_TICKS;
                if (needsRefresh) {
                    player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19605_,
                            REGENERATION_DURATION_TICKS,
                            REGENERATION_AMPLIFIER,
                            false,
                            false,
                            true
                    ));
                }
            } else {
                // Still inside the delay, so any regeneration on the player is removed, whatever
                // its source.
                REGEN_ACTIVE.remove(player.m_20148_());
                player.m_21195_(MobEffects.f_19605_);
            }
        }
    }

    public static void clear() {
        LAST_DAMAGE_TICKS.clear();
        REGEN_ACTIVE.clear();
    }
}
