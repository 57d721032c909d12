/*
 * Shows the leaderboard panel as a full screen titled "Match Results", re-reading the client
 * snapshot from SharedMatchStats on every render call rather than caching it. The superclass
 * render runs after the panel, so the widgets it draws sit over the panel.
 */
package dev.privanex.fps.shared;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MatchResultsScreen extends Screen {
    public MatchResultsScreen() {
        super(Component.m_237113_("Match Results"));
    }

    @Override
    protected void m_7856_() {
        // Bounds come from the same calculation the renderer uses, so the close button stays 24 px
        // left of the panel's right edge and 6 px below its top at any screen size.
        MatchLeaderboardPanelRenderer.PanelBounds panel = MatchLeaderboardPanelRenderer.centeredPanelBounds(f_96543_,
                f_96544_);
        m_142416_(Button.m_253074_(Component.m_237113_("X"), button -> m_7379_())
                .m_252987_(panel.x() + panel.width() - 24, panel.y() + 6, 18, 18)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        MatchStatsSnapshot snapshot = SharedMatchStats.getClientSnapshot();
        MatchLeaderboardPanelRenderer.renderCenteredPanel(guiGraphics, Minecraft.m_91087_().f_91062_, f_96543_,
                f_96544_, snapshot, "Match Results");
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
