// Stand-in for the host: a full-window screen with a title and buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen {
    private final Component title;
    private final List<Button> buttons = new ArrayList<>();
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called when the screen opens, with the window's GUI size. */
    public void init(int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        buttons.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends Button> T m_142416_(T button) {
        buttons.add(button);
        return button;
    }

    public void m_280273_(GuiGraphics graphics) {
        // One flat translucent fill; the real screen draws a gradient over the world or a textured
        // background.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : buttons)
            button.render(graphics, Minecraft.m_91087_().f_91062_);
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        for (Button button : List.copyOf(buttons))
            if (button.mouseClicked(mouseX, mouseY))
                return true;
        return false;
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
