/*
 * Stand-in for the game's preview library (skintest2.jar), which can't be had here: the screen
 * the preview is drawn into.
 */
package net.minecraft.skintest.gfx;

import java.awt.image.BufferedImage;

public class ImageBitmap {

    private final BufferedImage image;

    public ImageBitmap(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage getImage() {
        return image;
    }
}
