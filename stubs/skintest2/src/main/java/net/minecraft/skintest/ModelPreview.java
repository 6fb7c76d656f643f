/*
 * Stand-in for the game's preview library (skintest2.jar), which can't be had here. It has no 3D
 * model: between start() and stop(), and while not paused, it draws the skin flat into its
 * 160x160 screen and paints that at scale times its size.
 */
package net.minecraft.skintest;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import net.minecraft.skintest.gfx.Bitmap;
import net.minecraft.skintest.gfx.ImageBitmap;
import net.minecraft.skintest.math.Zombie;

public class ModelPreview extends Canvas implements Runnable {

    private static final int SIZE = 160;
    private final int scale;
    private final Zombie zombie = new Zombie();
    private final ImageBitmap screenBitmap = new ImageBitmap(SIZE, SIZE);
    private volatile boolean paused;
    private volatile Thread thread;

    public ModelPreview(int scale, String skinUrl) {
        this.scale = scale;
        setPreferredSize(new Dimension(SIZE * scale, SIZE * scale));
        new Thread(() -> zombie.texture = loadSkin(skinUrl)).start();
    }

    private static Bitmap loadSkin(String skinUrl) {
        Bitmap texture = new Bitmap(64, 32);
        try {
            BufferedImage skin = ImageIO.read(new URL(skinUrl));
            texture.setPixels(skin.getRGB(0, 0, texture.width, texture.height, null, 0, texture.width));
        } catch (Exception ex) {
            // An unreadable skin leaves the texture blank, so the caller waiting for it goes on.
            ex.printStackTrace();
        }
        return texture;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        thread = null;
    }

    @Override
    public void run() {
        while (thread == Thread.currentThread()) {
            if (!paused) {
                render();
                repaint();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private void render() {
        Bitmap texture = zombie.texture;
        BufferedImage skin = new BufferedImage(texture.width, texture.height, BufferedImage.TYPE_INT_ARGB);
        skin.setRGB(0, 0, texture.width, texture.height, texture.pixels, 0, texture.width);
        Graphics g = screenBitmap.getImage().getGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, SIZE, SIZE);
        // The 64x32 skin fills the width, centred in height.
        g.drawImage(skin, 0, (SIZE - SIZE / 2) / 2, SIZE, SIZE / 2, null);
        g.dispose();
    }

    @Override
    public void update(Graphics g) {
        paint(g);
    }

    @Override
    public void paint(Graphics g) {
        g.drawImage(screenBitmap.getImage(), 0, 0, SIZE * scale, SIZE * scale, null);
    }
}
