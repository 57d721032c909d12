/*
 * Holds one shared boss bar and shows match progress on it. BattleRoyaleGame adds online players
 * once a second and calls update each tick with the phase and timers. update sets the bar's
 * colour, text and fill. reset and removePlayer take players off the bar.
 */
package dev.privanex.fps.modes.battleRoyale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

public final class BattleRoyaleHud {
    private static final int TICKS_PER_SECOND = 20;

    /**
     * A single static bar is shared across matches; reset between matches is what empties its
     * audience.
     */
    private static final ServerBossEvent BAR =
            new ServerBossEvent(
                    Component.m_237113_("Battle Royale"),
                    BossEvent.BossBarColor.YELLOW,
                    BossEvent.BossBarOverlay.PROGRESS
            );

    private BattleRoyaleHud() {
    }

    static void removePlayer(ServerPlayer player) {
        BAR.m_6539_(player);
    }

    static void reset() {
        BAR.m_7706_();
    }

    static void addAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            BAR.m_6543_(player);
        }
    }

    static void update(
            BattleRoyaleGame.Phase phase,
            int timer,
            int warTicks,
            int shrinkTicks,
            double targetSize,
            double minSize
    ) {
        switch (phase) {
            case WAR -> {
                BAR.m_6451_(BossEvent.BossBarColor.YELLOW);
                BAR.m_6456_(Component.m_237113_("Border shrinks in " + formatTime(timer)));
                // The fill is the remaining fraction clamped to 0..1, so 600 of 1200 ticks left
                // shows half.
                BAR.m_142711_(Mth.m_14036_((float) timer / warTicks, 0.0F, 1.0F));
            }
            case SHRINKING -> {
                BAR.m_6451_(BossEvent.BossBarColor.RED);
                // The target width is truncated to whole blocks in the text.
                BAR.m_6456_(Component.m_237113_("Border shrinking to " + (int) targetSize + " blocks: " + formatTime(timer)));
                BAR.m_142711_(Mth.m_14036_((float) timer / shrinkTicks, 0.0F, 1.0F));
            }
            case FINISHED -> {
                BAR.m_6451_(BossEvent.BossBarColor.PURPLE);
                BAR.m_6456_(Component.m_237113_("Final border: " + (int) minSize + " blocks"));
                BAR.m_142711_(1.0F);
            }
            // IDLE and ENDING leave the bar as it was last set.
            default -> {
            }
        }
    }

    private static String formatTime(int ticks) {
        // Round partial seconds up
        int seconds = (ticks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
        // 21 ticks rounds up to 2 seconds and 0 ticks gives 0:00; 125 seconds prints 2:05.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
