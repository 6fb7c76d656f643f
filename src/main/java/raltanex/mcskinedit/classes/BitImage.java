package raltanex.mcskinedit.classes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * This class represents an image but is easier to work with than others like
 * BufferedImage
 */
public class BitImage {

    /**
     * Makes the difference of two BitImages. If they don't have equal sizes or
     * if they are null the method returns null
     *
     * @param org The first BitImage. Think of it as the origial.
     * @param to
     * @return Returns all changed pixels between the two images. All other
     * pixels are transparent. Or null if the images does not match.
     * Returns null if no pixels are changed or an image doesn't exist.
     */
    public static BitImage difference(BitImage org, BitImage to) {
        // Null is returned for a missing image or any size mismatch.
        if (org == null || to == null || org.getHeight() != to.getHeight() || org.getWidth() != to.getWidth()) {
            return null;
        }
        BitImage ret = new BitImage(org.getWidth(), org.getHeight());
        boolean empty = true;
        for (int x = 0; x < org.getWidth(); x++) {
            for (int y = 0; y < org.getHeight(); y++) {
                // Colors are compared by value, and ret keeps the pixel from org, not from to. A
                // fully transparent black pixel is kept as transparent white, since addSpecial skips
                // transparent black as unchanged.
                if (!org.get(x, y).equals(to.get(x, y))) {
                    ret.set(x, y, org.get(x, y).getRGB() == 0 ? new Color(255, 255, 255, 0) : org.get(x, y));
                    empty = false;
                }
            }
        }
        // Null also means no pixel differs, so callers cannot tell that apart from a mismatch.
        if (empty) {
            return null;
        }
        return ret;
    }
    /**
     * Indexed [x][y], so the outer array runs along the width.
     */
    private final Color[][] image;
    private final int WIDTH, HEIGTH;

    /**
     * Creates a new BitImage with all pixels transparent
     *
     * @param width The width of the new image
     * @param height The height of the new image
     */
    public BitImage(int width, int height) {
        // Defaults to fully transparent black.
        this(width, height, new Color(0, 0, 0, 0));
    }

    /**
     * Creates a new BitImage with all pixels the default
     *
     * @param width
     * @param height
     * @param def
     */
    public BitImage(int width, int height, Color def) {
        this.WIDTH = width;
        this.HEIGTH = height;
        // Every cell starts out holding the same def object; set replaces cells rather than
        // changing that object.
        image = new Color[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image[x][y] = def;
            }
        }
    }

    /**
     * New array, same Color objects: set on the copy leaves org unchanged.
     */
    public BitImage(BitImage org) {
        this.HEIGTH = org.getHeight();
        this.WIDTH = org.getWidth();
        image = new Color[WIDTH][HEIGTH];
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGTH; y++) {
                image[x][y] = org.get(x, y);
            }
        }
    }

    /**
     * Adds an image and removes the pixels on the other layer-
     *
     * @param img Image to add
     * @return Returns the removed pixels. WARNING - Creates a new BitImage!
     */
    public BitImage addSpecial(BitImage img) {
        // Loops run over img's size, so img must not be larger than this image, or get and set
        // throw.
        BitImage ret = new BitImage(img.getWidth(), img.getHeight());
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // getRGB packs alpha into the top byte, so a fully transparent pixel still counts
                // here when any colour bit is set.
                if (img.get(x, y).getAlpha() > 0 || img.get(x, y).getRGB() > 0) {
                    ret.set(x, y, get(x, y));
                    set(x, y, img.get(x, y));
                }

            }
        }
        // Holds the overwritten pixels at changed positions and transparent elsewhere, so
        // appending it restores the previous state.
        return ret;
    }

    /**
     * Adds an image onto an other. Only pixels of the added image that are not
     * fully transparent are copied
     *
     * @param img The image to add
     */
    public void append(BitImage img) {
        // Same size rule as addSpecial; pixels with alpha 0 are skipped.
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (img.get(x, y).getAlpha() > 0) {
                    set(x, y, img.get(x, y));
                }
            }
        }
    }

    /**
     * Not implemented
     *
     * @param img Image to add
     * @return Always null
     */
    public BitImage addAlpha(BitImage img) {
        return null;
    }

    /**
     * Checks if a input pixel is inside the bounds of the image
     *
     * @param x X coord
     * @param y Y coord
     * @return True if the pixel is inside the image
     */
    public boolean isInside(int x, int y) {
        return isInside(new Point(x, y));
    }

    /**
     * Checks if a input pixel is inside the bounds of the image
     *
     * @param p The point to check
     * @return True if the pixel is inside the image
     */
    public boolean isInside(Point p) {
        return (p.x >= 0 && p.x < getWidth() && p.y >= 0 && p.y < getHeight());
    }

    /**
     * Sets a pixel in an image
     *
     * @param x X coord
     * @param y Y coord
     * @param c Color of pixel
     */
    public void set(int x, int y, Color c) {
        // No bounds check; coordinates outside the image throw ArrayIndexOutOfBoundsException.
        image[x][y] = c;
    }

    /**
     * Returns the pixel at the input location
     *
     * @param x X coord
     * @param y Y coord
     * @return Color of pixel
     */
    public Color get(int x, int y) {
        return image[x][y];
    }

    /**
     * Shades a pixel
     *
     * @param x
     * @param y
     * @param ammount
     */
    public void shade(int x, int y, float ammount) {
        // Points outside the image and fully transparent pixels are ignored without error.
        if (!isInside(x, y)) {
            return;
        }
        Color old = image[x][y];
        if (old.getAlpha() == 0) {
            return;
        }
        float[] ne = new float[3];
        Color.RGBtoHSB(old.getRed(), old.getBlue(), old.getGreen(), ne);
        // Brightness is clamped to 0..1, e.g. 0.9 + 0.2 gives 1.0 and 0.1 - 0.3 gives 0.0.
        ne[2] = Math.max(Math.min(1.0f, ne[2] + ammount), 0.0f);
        // getHSBColor always returns an opaque colour, so a partly transparent pixel becomes
        // opaque.
        image[x][y] = Color.getHSBColor(-ne[0], ne[1], ne[2]);
    }

    /**
     * Draws a line on the image
     *
     * @param a Point where line should start
     * @param b Point where line should end
     * @param color Color of line
     * @throws UnsupportedOperationException Always thrown cause it isn't
     * implemented (yet). TO IMPLEMENT
     */
    public void drawLine(Point a, Point b, Color color) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Turns old pixels to new
     *
     * @param x
     * @param y
     * @param replacement
     */
    public void floodFill(int x, int y, Color replacement) {
        // The colour at the start point is the one replaced; the start point must be inside the
        // image or this throws.
        floodFill(x, y, replacement, image[x][y]);
    }

    private void floodFill(int x, int y, Color replacement, Color replace) {
        // Stopping when both colours are equal prevents endless recursion over pixels that would
        // still match.
        if (!isInside(x, y) || replacement.equals(replace)) {
            return;
        }
        // Recursion nests once per filled pixel, up to 2048 frames for a uniform 64x32 image.
        if (image[x][y].equals(replace)) {
            image[x][y] = replacement;
            floodFill(x - 1, y, replacement, replace);
            floodFill(x + 1, y, replacement, replace);
            floodFill(x, y + 1, replacement, replace);
            floodFill(x, y - 1, replacement, replace);
        }
    }

    /**
     * Returns a BufferedImage of the BitImage that can be saved and stuff
     *
     * @param scale Sets the ammount the image should be upscaled
     * @return Scaled image
     */
    public BufferedImage getImage(float scale) {
        // Scale 2 turns a 64x32 image into 128x64, with each pixel drawn as a 2x2 block.
        BufferedImage img = new BufferedImage((int) (getWidth() * scale), (int) (getHeight() * scale), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                g.setColor(image[x][y]);
                g.fillRect((int) (x * scale), (int) (y * scale), (int) scale, (int) scale);
            }
        }
        g.dispose();
        return img;
    }

    /**
     * Returns a BitImage made from a file found with the input URL Used to load
     * templates and skins from resources
     *
     * @param url URL where the file is located
     * @return The loaded image
     */
    public static BitImage getFromFile(URL url) {
        Image img = Toolkit.getDefaultToolkit().getImage(url);
        System.out.print("Loading image");
        // Toolkit loads asynchronously and reports -1 until the size is known; this spins until
        // both are known, or the file fails to load and the grab below fails.
        while ((img.getWidth(null) == -1 || img.getHeight(null) == -1) && (Toolkit.getDefaultToolkit().checkImage(img, -1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
            System.out.print('.');
        }
        System.out.println(" Done!");
        int[] colors = new int[img.getWidth(null) * img.getHeight(null)];
        // Grabs the whole image in row-major order, one row per width entries.
        PixelGrabber g = new PixelGrabber(img, 0, 0, -1, -1, colors, 0, img.getWidth(null));
        try { //Should not throw any Interrupted Exceptions
            System.out.print("Loading image... ");
            // A timeout of 0 waits until done; false means the grab failed or was aborted, and
            // null is returned.
            if (!g.grabPixels(0)) {
                System.out.println("Failed!");
                return null;
            }
            System.out.println("Loaded!");
        } catch (InterruptedException ex) {
            System.out.println("Failed!");
            return null;
        }
        BitImage bit = new BitImage(g.getWidth(), g.getHeight());
        for (int x = 0; x < g.getWidth(); x++) {
            for (int y = 0; y < g.getHeight(); y++) {
                // Row-major index, e.g. width 64 and (3, 2) gives 131; true keeps the alpha byte.
                Color c = new Color(colors[y * g.getWidth() + x], true);
                bit.set(x, y, c);
            }
        }
        return bit;
    }

    /**
     * Saves the image to a file
     *
     * @param file The file to save to
     */
    public void saveToFile(final File file) {
        // Writes on a background thread at double size, so this returns before the file exists and
        // IO errors are only printed.
        new Thread(new Runnable() {

            public void run() {
                try {
                    ImageIO.write(getImage(2), "png", file);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces all pixels with alpha 0 by a fully transparent black to make
     * sure they actually are invisible
     */
    public void alphaFix() {
        // One shared transparent value makes invisible pixels match in floodFill's equals check.
        Color goodalpha = new Color(0, 0, 0, 0);
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                if (get(x, y).getAlpha() == 0) {
                    set(x, y, goodalpha);
                }
            }
        }
    }

    /**
     * Returns the image as an array suitable for 3D renderer
     *
     * @return The created array. Image colors are set with RGB
     */
    public int[] getImageAsPreviewArray() {
        // Works on a copy so this image is left unchanged.
        BitImage com = new BitImage(this);
        // The hat area is cleared only when every pixel in it is opaque.
        if (!com.supportsMCHat()) {
            com.removeMCHat();
        }
        // Outside the hat, every pixel with alpha below 255 becomes black.
        com.removeMCAlpha();
        return getImageAsSingleArray(com);
    }

    /**
     * Returns the image as a array that can be fed to ImageDataSources etc
     *
     * @return Pixel matrix of this image in a single dimensionised array
     */
    public int[] getImageAsSingleArray() {
        return getImageAsSingleArray(this);
    }

    /**
     * Reads only the argument, not this image.
     */
    public int[] getImageAsSingleArray(BitImage img) {
        int[] ret = new int[img.getWidth() * img.getHeight()];
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Row-major ARGB values, index x + y * width.
                ret[x + y * img.getWidth()] = img.get(x, y).getRGB();
            }
        }
        return ret;
    }

    /**
     * Checks if image supports the MC hat
     *
     * @return True if it does
     */
    public boolean supportsMCHat() {
        boolean headcomp = false;
        // Fixed skin regions: the image must be at least 64 wide and 16 high. True once any pixel
        // in either region has alpha 0.
        for (int x = 32; x < 64; x++) {
            for (int y = 8; y < 16; y++) {
                if (get(x, y).getAlpha() == 0) {
                    headcomp = true;
                    break;
                }
            }
        }
        if (!headcomp) {
            for (int x = 40; x < 56; x++) {
                for (int y = 0; y < 8; y++) {
                    if (get(x, y).getAlpha() == 0) {
                        headcomp = true;
                        break;
                    }
                }
            }
        }
        return headcomp;
    }

    /**
     * Removes the MCChat support area in a image.
     */
    public void removeMCHat() {
        Color inv = new Color(0, 0, 0, 0);
        for (int x = 32; x < 64; x++) {
            for (int y = 8; y < 16; y++) {
                set(x, y, inv);
            }
        }
        for (int x = 40; x < 56; x++) {
            for (int y = 0; y < 8; y++) {
                set(x, y, inv);
            }
        }
    }

    public boolean isInsideMCHat(int x, int y) {
        // Matches the areas cleared by removeMCHat when the image is 64 wide.
        return isInside(x, y) && ((x >= 32 && y >= 8 && y < 16) || (x >= 40 && x < 56 && y < 8));
    }

    public void removeMCAlpha() {
        // Assumes an image of at least 64x32.
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                if (isInsideMCHat(x, y)) {
                    continue;
                }
                Color c = get(x, y);
                if (c.getAlpha() < 255) {
                    set(x, y, Color.BLACK);
                }
            }
        }
    }

    /**
     * Returns the WIDTH of the image
     *
     * @return
     */
    public int getWidth() {
        return WIDTH;
    }

    /**
     * Returns the HEIGHT of the image
     *
     * @return
     */
    public int getHeight() {
        return HEIGTH;
    }
}
