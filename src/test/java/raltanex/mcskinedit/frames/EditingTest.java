/*
 * Drives a new ProgramWindow in each test with synthetic mouse and key events on the canvas pw.ea
 * and clicks on menu items, then reads pixels back from the canvas image. Coordinates are image
 * pixels; Ui.mouse turns them into the centre of a pixel at scale 10. Colours are set on the
 * chooser pw.col on the event thread first, since the left button paints the chooser colour.
 * Pixels never painted have alpha 0, which is how the tests tell unpainted pixels apart.
 */
package raltanex.mcskinedit.frames;

import static java.awt.event.InputEvent.ALT_DOWN_MASK;
import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON2;
import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static raltanex.mcskinedit.Ui.press;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import raltanex.mcskinedit.Ui;
import raltanex.mcskinedit.classes.BitImage;

/**
 * The canvas: paint, erase, fill, shade, pick, brush size, undo and noise.
 */
public class EditingTest {

    /**
     * A blue of 128 sits mid-range, so lightening (above 128) and darkening (below) both show,
     * while red and green stay at zero.
     */
    private static final Color NAVY = new Color(0, 0, 128);
    private ProgramWindow pw;

    @Before
    public void start() throws Exception {
        pw = Ui.program();
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    private Color pixel(int x, int y) {
        return pw.ea.getImage().get(x, y);
    }

    private void useColor(Color c) throws Exception {
        // The chooser is a Swing component, so its colour is changed on the event thread.
        SwingUtilities.invokeAndWait(() -> pw.col.setColor(c));
    }

    /**
     * A stroke with the left button from pixel (x, y) to the next one on the right.
     */
    private void stroke(int x, int y) throws Exception {
        Ui.mouse(pw.ea, MouseEvent.MOUSE_PRESSED, BUTTON1, 0, x, y);
        // The drag carries no button, as a real drag event does; the stroke must still paint both
        // (x, y) and (x + 1, y).
        Ui.mouse(pw.ea, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 1, y);
        Ui.mouse(pw.ea, MouseEvent.MOUSE_RELEASED, BUTTON1, 0, x + 1, y);
    }

    @Test
    public void leftButtonPaintsTheChooserColourAndRightButtonErases() throws Exception {
        useColor(Color.RED);
        stroke(5, 3);
        assertEquals(Color.RED, pixel(5, 3));
        assertEquals(Color.RED, pixel(6, 3));
        assertEquals(0, pixel(7, 3).getAlpha());

        // At the default brush size a right press erases only the pixel under it, so (6, 3) stays
        // red.
        press(pw.ea, BUTTON3, 0, 5, 3);
        assertEquals(0, pixel(5, 3).getAlpha());
        assertEquals(Color.RED, pixel(6, 3));
    }

    @Test
    public void ctrlFillsAltShadesAndMiddleOrCtrlRightPicks() throws Exception {
        useColor(Color.RED);
        // A full-height red column at x = 20 splits the 64x32 image into two transparent regions,
        // so the fill has a wall to stop at.
        for (int y = 0; y < 32; y++) {
            press(pw.ea, BUTTON1, 0, 20, y);
        }
        useColor(NAVY);
        // Ctrl with the left button fills the transparent region around (5, 5): (0, 31) and (19,
        // 0) lie in it, while (21, 7) is beyond the wall.
        press(pw.ea, BUTTON1, CTRL_DOWN_MASK, 5, 5);
        // The fill stops at the red column.
        assertEquals(NAVY, pixel(0, 31));
        assertEquals(NAVY, pixel(19, 0));
        assertEquals(Color.RED, pixel(20, 7));
        assertEquals(0, pixel(21, 7).getAlpha());

        press(pw.ea, BUTTON1, ALT_DOWN_MASK | CTRL_DOWN_MASK, 5, 5);
        Color lighter = pixel(5, 5);
        assertTrue(lighter.getBlue() > 128);
        // Red and green are 0, and lightening keeps them 0, so only blue rises.
        assertEquals(0, lighter.getRed() + lighter.getGreen());
        press(pw.ea, BUTTON3, ALT_DOWN_MASK | CTRL_DOWN_MASK, 6, 5);
        assertTrue(pixel(6, 5).getBlue() < 128);
        // Shading leaves transparent pixels alone.
        press(pw.ea, BUTTON1, ALT_DOWN_MASK | CTRL_DOWN_MASK, 21, 5);
        assertEquals(0, pixel(21, 5).getAlpha());

        press(pw.ea, BUTTON2, 0, 20, 3);
        assertEquals(Color.RED, pw.col.getColor());
        // Ctrl with the right button picks the lightened colour from (5, 5).
        press(pw.ea, BUTTON3, CTRL_DOWN_MASK, 5, 5);
        assertEquals(lighter, pw.col.getColor());
        // Picking a transparent pixel keeps the colour.
        press(pw.ea, BUTTON2, 0, 30, 3);
        assertEquals(lighter, pw.col.getColor());
        // The picked colour paints.
        press(pw.ea, BUTTON1, 0, 30, 3);
        assertEquals(lighter, pixel(30, 3));
    }

    @Test
    public void brushsizeMenuAndKeysSetTheBrush() throws Exception {
        // With no steps, answering just runs the click on the event thread and waits for it.
        Ui.answering(Ui.menu(pw.frame, "Brushsize", "3px")::doClick);
        press(pw.ea, BUTTON1, 0, 5, 5);
        // A 3px brush centred at (5, 5) covers 4 to 6 on both axes, so (7, 5) and (3, 5) are just
        // outside it.
        assertEquals(Color.BLACK, pixel(4, 4));
        assertEquals(Color.BLACK, pixel(6, 6));
        assertEquals(0, pixel(7, 5).getAlpha());
        assertEquals(0, pixel(3, 5).getAlpha());

        // Key 9 is the ninth size, 12px, which is clipped at the edge of the image.
        SwingUtilities.invokeAndWait(() -> pw.ea.dispatchEvent(
                new KeyEvent(pw.ea, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '9')));
        press(pw.ea, BUTTON1, 0, 58, 30);
        // The 12px square reaches 6 before the centre and 5 after it: 58 − 6 = 52 and 30 − 6 = 24,
        // while 58 + 5 = 63 is the last column and row 31 is the last row.
        assertEquals(Color.BLACK, pixel(52, 24));
        assertEquals(Color.BLACK, pixel(63, 31));
        assertEquals(0, pixel(51, 24).getAlpha());
        assertEquals(0, pixel(52, 23).getAlpha());
    }

    @Test
    public void undoAndRedoStepThroughWholeStrokes() throws Exception {
        useColor(Color.RED);
        stroke(1, 1);
        useColor(Color.GREEN);
        press(pw.ea, BUTTON1, 0, 2, 1);

        Ui.answering(Ui.menu(pw.frame, "Edit", "Undo")::doClick);
        // One undo takes back only the green press, so (2, 1) is red again: each stroke is one
        // undo step.
        assertEquals(Color.RED, pixel(2, 1));
        Ui.answering(Ui.menu(pw.frame, "Edit", "Undo")::doClick);
        assertEquals(0, pixel(1, 1).getAlpha());
        assertEquals(0, pixel(2, 1).getAlpha());
        // Nothing left to undo.
        Ui.answering(Ui.menu(pw.frame, "Edit", "Undo")::doClick);

        Ui.answering(Ui.menu(pw.frame, "Edit", "Redo")::doClick);
        assertEquals(Color.RED, pixel(1, 1));
        assertEquals(Color.RED, pixel(2, 1));
        Ui.answering(Ui.menu(pw.frame, "Edit", "Redo")::doClick);
        assertEquals(Color.GREEN, pixel(2, 1));

        // A transparent pixel of a loaded skin comes back too.
        File skin = Ui.png(new File(Ui.newFolder(), "skin.png"));
        // The loaded skin is 64x32 and fully transparent, so the undo must bring back alpha 0, not
        // an opaque colour.
        SwingUtilities.invokeAndWait(() -> pw.ea.loadImage(skin));
        press(pw.ea, BUTTON1, 0, 5, 5);
        Ui.answering(Ui.menu(pw.frame, "Edit", "Undo")::doClick);
        assertEquals(0, pixel(5, 5).getAlpha());
    }

    @Test
    public void addNoiseShadesEveryPixelAsOneUndoStep() throws Exception {
        useColor(Color.GRAY);
        // Ctrl-filling the empty image from (0, 0) makes all 2048 pixels gray.
        press(pw.ea, BUTTON1, CTRL_DOWN_MASK, 0, 0);
        // A snapshot of the gray image, to compare against after the undo.
        BitImage before = new BitImage(pw.ea.getImage());

        Ui.choose(pw.frame, "Edit", "Add noise", dialog -> {
            Ui.find(dialog, JSlider.class).setValue(100);
            Ui.click(dialog, "OK");
        });
        int changed = 0;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                Color c = pixel(x, y);
                // Noise shades each pixel without changing its hue, so gray stays gray, with red
                // equal to blue.
                assertEquals(c.getRed(), c.getBlue());
                // At the slider's maximum of 100, no channel moves more than 26 away from the gray
                // value.
                assertTrue(Math.abs(c.getRed() - Color.GRAY.getRed()) <= 26);
                changed += c.equals(Color.GRAY) ? 0 : 1;
            }
        }
        // More than 1000 of the 2048 pixels must change.
        assertTrue(changed > 1000);

        Ui.answering(Ui.menu(pw.frame, "Edit", "Undo")::doClick);
        // difference returns null here because the undo restored every pixel.
        assertEquals(null, BitImage.difference(before, pw.ea.getImage()));
    }
}
