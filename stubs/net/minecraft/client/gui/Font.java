// Stand-in for the host: the game font, drawn with a plain monospaced font.
package net.minecraft.client.gui;

import java.awt.Canvas;
import java.awt.FontMetrics;

public class Font {
    public static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private static final FontMetrics METRICS = new Canvas().getFontMetrics(AWT_FONT);

    /** The width of the text in GUI pixels. */
    public int m_92895_(String text) {
        return METRICS.stringWidth(text);
    }
}
