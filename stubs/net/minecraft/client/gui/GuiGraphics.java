// Stand-in for the host: draws rectangles, text and textures into an image, in GUI units scaled
// up by the window's GUI scale.
package net.minecraft.client.gui;

import net.minecraft.resources.ResourceLocation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class GuiGraphics {
    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage image, int guiScale) {
        graphics = image.createGraphics();
        graphics.scale(guiScale, guiScale);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setFont(Font.AWT_FONT);
    }

    private static Color argb(int color) {
        return new Color(color, (color >>> 24) != 0);
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(argb(color));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws text with its top-left corner at x, y, in an RGB colour. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        graphics.setColor(new Color(color | (((color >>> 24) == 0) ? 0xFF000000 : 0), true));
        graphics.drawString(text, x, y + 7);
        return x + font.m_92895_(text);
    }

    /**
     * Draws part of a texture: the width by height square at u, v of a texture the given size.
     * Textures load from assets/NAMESPACE/PATH on the class path; a missing one is drawn grey.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        BufferedImage image = null;
        try (InputStream in = GuiGraphics.class.getClassLoader()
                .getResourceAsStream("assets/" + texture.getNamespace() + "/" + texture.getPath())) {
            if (in != null)
                image = ImageIO.read(in);
        } catch (IOException ignored) {
            // drawn as missing
        }
        if (image == null) {
            m_280509_(x, y, x + width, y + height, 0xFF808080);
            return;
        }
        float sx = image.getWidth() / (float) textureWidth;
        float sy = image.getHeight() / (float) textureHeight;
        graphics.drawImage(image, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
                (int) ((u + width) * sx), (int) ((v + height) * sy), null);
    }
}
