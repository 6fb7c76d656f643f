/*
 * Stand-in for the game's preview library (skintest2.jar), which can't be had here: the skin
 * texture as ARGB pixels, row by row.
 */
package net.minecraft.skintest.gfx;

public class Bitmap {

    public final int width, height;
    public final int[] pixels;

    public Bitmap(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public void setPixels(int[] pixels) {
        System.arraycopy(pixels, 0, this.pixels, 0, Math.min(pixels.length, this.pixels.length));
    }
}
