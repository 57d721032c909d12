// Stand-in for the host's game client: which player it plays as, rendering one frame of the HUD
// (and the open screen) into a PNG, and clicks on the open screen.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.imageio.ImageIO;

final class ClientConsole {
    /**
     * Only these three overlays get Pre and Post events here, while the hotbar is drawn with no
     * event; Forge posts them for every vanilla overlay, hotbar and food included.
     */
    private static final List<String> OVERLAYS = List.of("crosshair", "player_health", "player_list");
    private final StandInServer standIn;

    ClientConsole(StandInServer standIn) {
        this.standIn = standIn;
    }

    void reset() {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_ = null;
        mc.screen = null;
        mc.f_91066_.f_92099_.setDown(false);
    }

    void onJoin(ServerPlayer player) {
        if (Minecraft.m_91087_().f_91074_ == null)
            playAs(player);
    }

    void onLeave(ServerPlayer player) {
        if (Minecraft.m_91087_().isClientOf(player))
            reset();
    }

    private void playAs(ServerPlayer player) {
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player.m_20148_());
        Minecraft.m_91087_().screen = null;
    }

    boolean run(String[] words) {
        Minecraft mc = Minecraft.m_91087_();
        switch (words[0]) {
            case "client" -> playAs(standIn.online(StandInServer.arg(words, 1)));
            case "frame" -> {
                String file = StandInServer.arg(words, 1);
                frame(mc, new File(file), words.length > 2 && words[2].equals("tab"));
                standIn.print("frame " + file + (mc.screen == null ? "" : ", screen \"" + mc.screen.getTitle().getString() + "\" open"));
            }
            case "click" -> {
                if (mc.screen == null)
                    throw new IllegalArgumentException("No screen is open");
                mc.screen.mouseClicked(StandInServer.decimal(StandInServer.arg(words, 1)),
                        StandInServer.decimal(StandInServer.arg(words, 2)));
                standIn.print(mc.screen == null ? "screen closed" : "screen \"" + mc.screen.getTitle().getString() + "\" open");
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Renders one frame into a PNG file. */
    private void frame(Minecraft mc, File file, boolean tab) {
        BufferedImage image = new BufferedImage(mc.window.m_85445_() * mc.window.guiScale(),
                mc.window.m_85446_() * mc.window.guiScale(), BufferedImage.TYPE_INT_ARGB);
        draw(new GuiGraphics(image, mc.window.guiScale()), tab);
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Draws the world backdrop and hotbar, then each overlay between its Pre and Post events, then the screen. */
    void draw(GuiGraphics graphics, boolean tab) {
        Minecraft mc = Minecraft.m_91087_();
        int width = mc.window.m_85445_();
        int height = mc.window.m_85446_();
        graphics.m_280509_(0, 0, width, height / 2, 0xFF8AB4F8);
        graphics.m_280509_(0, height / 2, width, height, 0xFF5B8C3A);
        graphics.m_280509_(width / 2 - 91, height - 22, width / 2 + 91, height, 0xC0303030);
        for (int i = 0; i <= 9; i++)
            graphics.m_280509_(width / 2 - 91 + i * 20, height - 22, width / 2 - 89 + i * 20, height, 0xFFA0A0A0);
        mc.f_91066_.f_92099_.setDown(tab);
        try {
            for (String overlayName : OVERLAYS) {
                NamedGuiOverlay overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", overlayName));
                if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(mc.window, graphics, overlay)))
                    drawVanilla(mc, graphics, overlayName, tab);
                // Post is posted even when Pre was cancelled; Forge skips Post for a cancelled
                // overlay.
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc.window, graphics, overlay));
            }
            if (mc.screen != null)
                mc.screen.m_88315_(graphics, -1, -1, 0);
        } finally {
            mc.f_91066_.f_92099_.setDown(false);
        }
    }

    private void drawVanilla(Minecraft mc, GuiGraphics graphics, String overlay, boolean tab) {
        int width = mc.window.m_85445_();
        int height = mc.window.m_85446_();
        ServerPlayer player = mc.f_91074_ == null ? null : standIn.server.m_6846_().m_11259_(mc.f_91074_.getUUID());
        switch (overlay) {
            case "crosshair" -> {
                graphics.m_280509_(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
                graphics.m_280509_(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
            }
            case "player_health" -> {
                int hearts = player == null ? 0 : (int) Math.ceil(player.m_21223_() / 2);
                for (int i = 0; i < hearts; i++)
                    graphics.m_280509_(width / 2 - 91 + (i % 10) * 8, height - 31 - (i / 10) * 10,
                            width / 2 - 84 + (i % 10) * 8, height - 24 - (i / 10) * 10, 0xFFD02020);
            }
            case "player_list" -> {
                if (!tab)
                    return;
                List<ServerPlayer> online = standIn.server.m_6846_().m_11314_();
                graphics.m_280509_(width / 2 - 60, 10, width / 2 + 60, 12 + online.size() * 9, 0x80000000);
                for (int i = 0; i < online.size(); i++)
                    graphics.m_280056_(mc.f_91062_, online.get(i).m_36316_().getName(), width / 2 - 58, 11 + i * 9,
                            0xFFFFFF, false);
            }
            default -> {
            }
        }
    }
}
