// Stand-in for the host: the game window's size in GUI units.
package com.mojang.blaze3d.platform;

public record Window(int guiScaledWidth, int guiScaledHeight, int guiScale) {
    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
