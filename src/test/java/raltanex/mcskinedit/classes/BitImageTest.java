package raltanex.mcskinedit.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The image rules the canvas and the preview rest on.
 */
public class BitImageTest {

    private static BitImage opaque(Color c) {
        return new BitImage(64, 32, c);
    }

    @Test
    public void previewArrayClearsAFullyOpaqueHatAndBlacksOutTranslucentPixels() {
        BitImage img = opaque(Color.RED);
        img.set(1, 1, new Color(0, 255, 0, 100));
        int[] preview = img.getImageAsPreviewArray();
        assertEquals(Color.BLACK.getRGB(), preview[1 + 64]);
        assertEquals(Color.RED.getRGB(), preview[0]);
        // An opaque hat is cleared, both of its areas.
        assertEquals(0, preview[40 + 8 * 64]);
        assertEquals(0, preview[45 + 2 * 64]);
        assertEquals(Color.RED.getRGB(), preview[39 + 2 * 64]);
        // The image itself is left as it was.
        assertEquals(new Color(0, 255, 0, 100), img.get(1, 1));

        // A hat with a transparent pixel is kept, translucent pixels in it too.
        img.set(63, 15, new Color(0, 0, 255, 0));
        img.set(50, 3, new Color(0, 0, 255, 100));
        preview = img.getImageAsPreviewArray();
        assertEquals(Color.RED.getRGB(), preview[40 + 8 * 64]);
        assertEquals(new Color(0, 0, 255, 100).getRGB(), preview[50 + 3 * 64]);
        assertEquals(Color.BLACK.getRGB(), preview[1 + 64]);
    }

    @Test
    public void shadeKeepsTheHueAndClampsTheBrightness() {
        BitImage img = opaque(new Color(200, 100, 50));
        img.shade(0, 0, 2f);
        img.shade(1, 0, -2f);
        assertEquals(new Color(255, 128, 64), img.get(0, 0));
        assertEquals(Color.BLACK, img.get(1, 0));
        // Outside the image nothing happens.
        img.shade(64, 0, 1f);
    }

    @Test
    public void anUndecodableFileLoadsAsNull() throws Exception {
        File bad = File.createTempFile("bad", ".png");
        Files.writeString(bad.toPath(), "not an image");
        assertNull(BitImage.getFromFile(bad.toURI().toURL()));
    }
}
