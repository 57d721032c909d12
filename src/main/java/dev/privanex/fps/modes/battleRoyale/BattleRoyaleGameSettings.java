/*
 * Switches the server rules and player max health for a match and later puts them back. initiate
 * records three game rules and the difficulty in static fields, and each online player's max
 * health in a UUID map, then applies the match values. end writes the recorded values back and
 * restores each online player's health. initiate must run before end, because end restores
 * whatever the fields last held.
 */
package dev.privanex.fps.modes.battleRoyale;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;

public final class BattleRoyaleGameSettings {
    /**
     * Added to DEFAULT_MAX_HEALTH rather than to each player's own max, so every participant gets
     * 40.
     */
    private static final double EXTRA_HEARTS = 20.0;
    /**
     * Max health to put back per player; an entry lives until restoreMaxHealth removes it.
     */
    private static final Map<UUID, Double> ORIGINAL_MAX_HEALTH = new HashMap<>();

    private static final double DEFAULT_MAX_HEALTH = 20.0;

    private static boolean priorNaturalRegeneration;
    private static boolean priorKeepInventory;
    private static boolean priorDoMobSpawning;
    private static Difficulty priorDifficulty = Difficulty.NORMAL;

    private BattleRoyaleGameSettings() {
    }

    /**
     * Prior values are read before being overwritten. Calling initiate twice without end would
     * record the match values as the prior ones.
     */
    public static void initiate(MinecraftServer server) {
        GameRules rules = server.m_129900_();
        // Remember natural regeneration, keep inventory and mob spawning so end() can restore them
        priorNaturalRegeneration = rules.m_46170_(GameRules.f_46139_).m_46223_();
        priorKeepInventory = rules.m_46170_(GameRules.f_46133_).m_46223_();
        priorDoMobSpawning = rules.m_46170_(GameRules.f_46134_).m_46223_();
        priorDifficulty = server.m_129910_().m_5472_();

        rules.m_46170_(GameRules.f_46139_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46133_).m_46246_(true, server);
        rules.m_46170_(GameRules.f_46134_).m_46246_(false, server);
        server.m_129910_().m_6166_(Difficulty.NORMAL);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ORIGINAL_MAX_HEALTH.put(player.m_20148_(),
                    player.m_21051_(Attributes.f_22276_).m_22115_());
            applyRevisedMaxHealth(player);


        }
    }

    public static void applyRevisedMaxHealth(ServerPlayer player) {
        // Players without an entry, such as those joining mid-match, get a recorded default of 20
        // so restoreMaxHealth has a value later. The applied max is 40 whatever was recorded, and
        // health is then filled to that max.
        Double originalMaxHealth = ORIGINAL_MAX_HEALTH.get(player.m_20148_());
        if (originalMaxHealth == null) {
            originalMaxHealth = DEFAULT_MAX_HEALTH;
            ORIGINAL_MAX_HEALTH.put(player.m_20148_(), originalMaxHealth);
        }
        player.m_21051_(Attributes.f_22276_)
                .m_22100_(DEFAULT_MAX_HEALTH + EXTRA_HEARTS);
        player.m_21153_(player.m_21233_());
    }

    public static void end(MinecraftServer server) {
        GameRules rules = server.m_129900_();
        rules.m_46170_(GameRules.f_46139_).m_46246_(priorNaturalRegeneration, server);
        rules.m_46170_(GameRules.f_46133_).m_46246_(priorKeepInventory, server);
        rules.m_46170_(GameRules.f_46134_).m_46246_(priorDoMobSpawning, server);
        server.m_129910_().m_6166_(priorDifficulty);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Entries are removed as they are restored. Players not online at this point keep
            // their entries until restoreMaxHealth runs at their login.
            restoreMaxHealth(player);
        }
    }

    /** Puts back the recorded max health, at end() or at the login of a player offline then. */
    public static void restoreMaxHealth(ServerPlayer player) {
        Double originalMaxHealth = ORIGINAL_MAX_HEALTH.remove(player.m_20148_());
        if (originalMaxHealth != null) {
            player.m_21051_(Attributes.f_22276_).m_22100_(originalMaxHealth);
        }
        // Health is clamped to at most the max, so a player at 40 whose max returns to 20 ends at
        // 20.
        player.m_21153_(Math.min(player.m_21223_(), player.m_21233_()));
    }
}
