/*
 * Draws the local player's match stats on the client from the last snapshot the server sent, and
 * takes over the player list during a match. Three overlay-render handlers each react to one
 * vanilla overlay id. After the health bar, one lays out kills, deaths and lives in a row plus an
 * optional countdown. Before the player list, one cancels the vanilla list and draws a leaderboard
 * panel. After the crosshair, one only checks the results popup. All three call
 * handleFinalResultsPopup, whose static flag opens the results screen once per showing.
 */
package dev.privanex.fps.shared;

import dev.privanex.fps.BattleRoyale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Client-side HUD renderer for stats, timer, and match popups shared by the FPS modes.
@Mod.EventBusSubscriber(modid = BattleRoyale.MOD_ID, value = Dist.CLIENT)
public final class SharedHudOverlay {
    private static final ResourceLocation SKULL_ICON = new ResourceLocation(BattleRoyale.MOD_ID, "textures/gui/skull.png");
    private static final ResourceLocation TARGET_ICON = new ResourceLocation(BattleRoyale.MOD_ID, "textures/gui/target.png");
    private static final int PLAYER_ICON_SIZE = 8;
    private static final int OTHER_ICON_SIZE = 9;
    private static final int HUD_GROUP_PADDING = 10;
    private static final int FACE_U = 8;
    private static final int FACE_V = 8;
    private static final int SKIN_TEX_SIZE = 64;
    /**
     * Shared by all handlers: true once the results screen has opened for the current post-game
     * showing, and reset when the popup conditions stop holding.
     */
    private static boolean resultsScreenOpened;

    private SharedHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGlobalOverlay(RenderGuiOverlayEvent.Post event) {
        // This pass runs only the popup check, independent of the stats row.
        if (!"minecraft:crosshair".equals(event.getOverlay().id().toString())) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }

        MatchStatsSnapshot snapshot = SharedMatchStats.getClientSnapshot();
        handleFinalResultsPopup(mc, snapshot);
    }

    @SubscribeEvent
    public static void onRenderHealthOverlay(RenderGuiOverlayEvent.Post event) {
        if (!"minecraft:player_health".equals(event.getOverlay().id().toString())) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }

        MatchStatsSnapshot snapshot = SharedMatchStats.getClientSnapshot();
        // The stats row appears only during RUNNING, and only when findLocal finds a row for the
        // local player.
        if (snapshot.phase() != MatchPhase.RUNNING) {
            return;
        }

        PlayerMatchStats local = findLocal(snapshot);
        if (local == null) {
            return;
        }

        Font font = mc.f_91062_;
        GuiGraphics gui = event.getGuiGraphics();
        // The row starts 96 pixels right of screen center and 11 pixels above the bottom edge.
        int x = event.getWindow().m_85445_() / 2 + 96;
        int y = event.getWindow().m_85446_() - 11;

        // Each draw returns its width so the next group starts after it plus 10 pixels; with a
        // kills text 15 pixels wide the width is 9 + 4 + 15 = 28, so deaths start at x + 38.
        int killsWidth = drawKillsStat(gui, font, x, y, local.kills());
        int deathsX = x + killsWidth + HUD_GROUP_PADDING;
        int deathsWidth = drawDeathStat(gui, font, deathsX, y, local.deaths());
        int livesX = deathsX + deathsWidth + HUD_GROUP_PADDING;
        drawLivesStat(mc, gui, font, livesX, y, local.livesLeft());

        // A timer of -1 means no countdown, so the timer is drawn only for zero or more seconds,
        // centered 8 pixels from the top.
        if (snapshot.timerSeconds() >= 0) {
            String timer = formatTimer(snapshot.timerSeconds());
            int width = font.m_92895_(timer);
            int timerX = (event.getWindow().m_85445_() - width) / 2;
            int timerY = 8;
            gui.m_280056_(font, timer, timerX + 1, timerY + 1, 0x333333, false);
            gui.m_280056_(font, timer, timerX, timerY, 0xFFFFFF, false);
        }

        handleFinalResultsPopup(mc, snapshot);
    }

    @SubscribeEvent
    public static void onRenderTabLeaderboard(RenderGuiOverlayEvent.Pre event) {
        if (!"minecraft:player_list".equals(event.getOverlay().id().toString())) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Acts only while the player-list key is held; otherwise the vanilla list is left alone.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !mc.f_91066_.f_92099_.m_90857_()) {
            return;
        }

        MatchStatsSnapshot snapshot = SharedMatchStats.getClientSnapshot();
        if (snapshot.phase() == MatchPhase.IDLE) {
            return;
        }

        // Outside IDLE the vanilla list is suppressed and the match panel is drawn instead.
        event.setCanceled(true);

        GuiGraphics gui = event.getGuiGraphics();
        Font font = mc.f_91062_;
        MatchLeaderboardPanelRenderer.renderCenteredPanel(
                gui,
                font,
                event.getWindow().m_85445_(),
                event.getWindow().m_85446_(),
                snapshot,
                "Match Results"
        );

        handleFinalResultsPopup(mc, snapshot);
    }

    /**
     * Returns the row whose id matches the snapshot's local player; null when no local id was sent
     * or that player has no row.
     */
    private static PlayerMatchStats findLocal(MatchStatsSnapshot snapshot) {
        if (snapshot.localPlayerId() == null) {
            return null;
        }

        for (PlayerMatchStats row : snapshot.players()) {
            if (snapshot.localPlayerId().equals(row.playerId())) {
                return row;
            }
        }

        return null;
    }

    /**
     * Negative input shows as 0:00; 125 seconds becomes "Time Left: 2:05".
     */
    private static String formatTimer(int totalSeconds) {
        int safe = Math.max(0, totalSeconds);
        int minutes = safe / 60;
        int seconds = safe % 60;
        return String.format("Time Left: %d:%02d", minutes, seconds);
    }

    private static String formatLivesValue(int lives) {
        // Negative lives display as INF; on the server only startMatch and ensurePlayerTracked can
        // store a negative value, because setLives clamps to zero.
        return lives < 0 ? "INF" : Integer.toString(lives);
    }

    /**
     * Draws the 9-pixel target icon, then the count 4 pixels to its right and one pixel lower;
     * returns icon plus gap plus text width.
     */
    private static int drawKillsStat(GuiGraphics gui, Font font, int x, int y, int kills) {
        String value = "x " + kills;
        gui.m_280163_(TARGET_ICON, x, y, 0.0F, 0.0F, OTHER_ICON_SIZE, OTHER_ICON_SIZE, OTHER_ICON_SIZE, OTHER_ICON_SIZE);
        int textX = x + OTHER_ICON_SIZE + 4;
        drawHudValue(gui, font, value, textX, y + 1);
        return (textX - x) + font.m_92895_(value);
    }

    private static int drawDeathStat(GuiGraphics gui, Font font, int x, int y, int deaths) {
        String value = "x " + deaths;
        gui.m_280163_(SKULL_ICON, x, y, 0.0F, 0.0F, OTHER_ICON_SIZE, OTHER_ICON_SIZE, OTHER_ICON_SIZE, OTHER_ICON_SIZE);
        int textX = x + OTHER_ICON_SIZE + 4;
        drawHudValue(gui, font, value, textX, y + 1);
        return (textX - x) + font.m_92895_(value);
    }

    private static int drawLivesStat(Minecraft mc, GuiGraphics gui, Font font, int x, int y, int livesLeft) {
        String value = "x " + formatLivesValue(livesLeft);
        ResourceLocation skinTexture = mc.f_91074_ != null ? mc.f_91074_.m_108560_() : null;

        if (skinTexture != null) {
            // Draws the 8x8 region at (8, 8) of the 64x64 skin texture, the face area of a
            // standard skin; with no skin the icon is skipped but the text keeps its offset.
            gui.m_280163_(skinTexture, x, y, FACE_U, FACE_V, PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, SKIN_TEX_SIZE, SKIN_TEX_SIZE);
        }

        int textX = x + PLAYER_ICON_SIZE + 4;
        drawHudValue(gui, font, value, textX, y + 1);

        return (textX - x) + font.m_92895_(value);
    }

    private static void drawHudValue(GuiGraphics gui, Font font, String value, int x, int y) {
        // A dark copy one pixel down-right is drawn first, then white on top, giving a drop
        // shadow.
        gui.m_280056_(font, value, x + 1, y + 1, 0x333333, false);
        gui.m_280056_(font, value, x, y, 0xFFFFFF, false);
    }

    private static void handleFinalResultsPopup(Minecraft mc, MatchStatsSnapshot snapshot) {
        boolean shouldShow = snapshot.showFinalResults()
                && "arena_timed".equals(snapshot.modeId())
                && snapshot.phase() == MatchPhase.POST_GAME;

        if (!shouldShow) {
            resultsScreenOpened = false;
            return;
        }

        // Opens the results screen once; if the player closes it, it stays closed until the
        // conditions lapse and the flag resets.
        if (!resultsScreenOpened) {
            mc.m_91152_(new MatchResultsScreen());
            resultsScreenOpened = true;
        }
    }
}
