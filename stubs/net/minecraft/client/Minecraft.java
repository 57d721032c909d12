// Stand-in for the host: the game client of this process, its player, options, font and screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Window window = new Window(427, 240, 2);
    public Screen screen;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Whether this client plays as that server player. */
    public boolean isClientOf(ServerPlayer player) {
        return f_91074_ != null && f_91074_.getUUID().equals(player.m_20148_());
    }

    /** Opens the screen (null closes the open one). */
    public void m_91152_(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null)
            newScreen.init(window.m_85445_(), window.m_85446_());
    }
}
