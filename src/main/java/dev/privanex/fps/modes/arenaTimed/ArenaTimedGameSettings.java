/*
 * Saves the game rules, difficulty and per-player max health before a match, overrides them for
 * the match, and writes the saved values back at the end. initiate() stores the prior values in
 * static fields that end() writes back, so initiate() must come before end(). Calling initiate() a
 * second time without end() would record the match values as the prior ones. Max health is stored
 * per player id, and each entry is removed when it is restored.
 */
package dev.privanex.fps.modes.arenaTimed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;

public final class ArenaTimedGameSettings {
    private static final double EXTRA_HEARTS = 20.0D;

    private static final Map<UUID, Double> ORIGINAL_MAX_HEALTH = new HashMap<>();

    private static boolean priorNaturalRegeneration;
    private static boolean priorKeepInventory;
    private static boolean priorDoMobSpawning;
    /**
     * If end() runs without an earlier initiate(), the difficulty is set to NORMAL from this
     * default.
     */
    private static Difficulty priorDifficulty = Difficulty.NORMAL;

    private ArenaTimedGameSettings() {
    }

    public static void initiate(MinecraftServer server) {
        GameRules rules = server.m_129900_();

        priorNaturalRegeneration = rules.m_46170_(GameRules.f_46139_).m_46223_();
        priorKeepInventory = rules.m_46170_(GameRules.f_46133_).m_46223_();
        priorDoMobSpawning = rules.m_46170_(GameRules.f_46134_).m_46223_();
        priorDifficulty = server.m_129910_().m_5472_();

        rules.m_46170_(GameRules.f_46139_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46133_).m_46246_(true, server);
        rules.m_46170_(GameRules.f_46134_).m_46246_(false, server);
        server.m_129910_().m_6166_(Difficulty.NORMAL);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // The value recorded here is overwritten on each initiate(). Players who were not
            // online then are recorded at their first applyRevisedMaxHealth call.
            ORIGINAL_MAX_HEALTH.put(player.m_20148_(), player.m_21051_(Attributes.f_22276_).m_22115_());
            applyRevisedMaxHealth(player);
        }
    }

    public static void applyRevisedMaxHealth(ServerPlayer player) {
        Double originalMaxHealth = ORIGINAL_MAX_HEALTH.get(player.m_20148_());
        if (originalMaxHealth == null) {
            originalMaxHealth = player.m_21051_(Attributes.f_22276_).m_22115_();
            ORIGINAL_MAX_HEALTH.put(player.m_20148_(), originalMaxHealth);
        }

        // A max health of 40 health points is 20 hearts. Current health is then raised to the new
        // maximum.
        player.m_21051_(Attributes.f_22276_).m_22100_(40.0D);
        player.m_21153_(player.m_21233_());
    }

    public static void end(MinecraftServer server) {
        GameRules rules = server.m_129900_();

        rules.m_46170_(GameRules.f_46139_).m_46246_(priorNaturalRegeneration, server);
        rules.m_46170_(GameRules.f_46133_).m_46246_(priorKeepInventory, server);
        rules.m_46170_(GameRules.f_46134_).m_46246_(priorDoMobSpawning, server);
        server.m_129910_().m_6166_(priorDifficulty);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only online players are restored. Entries for players who are offline stay in the
            // map until restoreMaxHealth runs at their login.
            restoreMaxHealth(player);
        }
    }

    /** Puts back the recorded max health, at end() or at the login of a player offline then. */
    public static void restoreMaxHealth(ServerPlayer player) {
        // The entry is removed, so a second call leaves max health unchanged and only clamps
        // health.
        Double originalMaxHealth = ORIGINAL_MAX_HEALTH.remove(player.m_20148_());
        if (originalMaxHealth != null) {
            player.m_21051_(Attributes.f_22276_).m_22100_(originalMaxHealth);
        }

        // Current health is clamped after the maximum is lowered; for example, 35 health with the
        // maximum back at 20 becomes 20.
        player.m_21153_(Math.min(player.m_21223_(), player.m_21233_()));
    }
}
