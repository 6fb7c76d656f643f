/*
 * Drives the skin editor's main window through its menus and checks the result in the editing
 * area's image, its saved flag, the frame title and the files written to disk. Each test gets a
 * fresh window from Ui.program() before it runs, and all windows are closed after it. Strokes go
 * through paint. A dialog that a menu item opens is handled by a Ui.Step lambda such as message or
 * pick, which checks or sets what the dialog holds and then presses one of its buttons.
 */
package raltanex.mcskinedit.frames;

import static java.awt.event.MouseEvent.BUTTON1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static raltanex.mcskinedit.Ui.answer;
import static raltanex.mcskinedit.Ui.file;
import static raltanex.mcskinedit.Ui.press;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import raltanex.mcskinedit.Launcher;
import raltanex.mcskinedit.Ui;

/**
 * The menus of the main window: files, exit, background settings, colours and help boxes.
 */
public class ProgramWindowTest {

    private ProgramWindow pw;

    @Before
    public void start() throws Exception {
        pw = Ui.program();
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    /**
     * Coordinates are image pixels, not screen points. With the default 640x320 canvas, paint(5,
     * 5) shows in the rendered canvas at (55, 55), as the background tests read it.
     */
    private void paint(int x, int y) throws Exception {
        press(pw.ea, BUTTON1, 0, x, y);
    }

    /**
     * The assertion runs inside the dialog step, so a wrong message fails the test before OK is
     * pressed.
     */
    private static Ui.Step message(String text) {
        return dialog -> {
            assertEquals(text, Ui.find(dialog, JOptionPane.class).getMessage());
            Ui.click(dialog, "OK");
        };
    }

    @Test
    public void newImageAsksFirst() throws Exception {
        // Two strokes are made so that one Undo leaves an undo step (the first stroke) and a redo
        // step (the second), and New must drop both.
        paint(5, 5);
        paint(6, 5);
        // Answering No to the question keeps the painted image.
        Ui.choose(pw.frame, "File", "New", answer("No"));
        assertEquals(Color.BLACK, pw.ea.getImage().get(5, 5));
        Ui.choose(pw.frame, "Edit", "Undo");
        Ui.choose(pw.frame, "File", "New", answer("Yes"));
        // A new image is fully transparent and counts as saved.
        assertEquals(0, pw.ea.getImage().get(5, 5).getAlpha());
        assertTrue(pw.ea.isSaved());
        // The undo and redo steps of the old image are gone.
        Ui.choose(pw.frame, "Edit", "Undo");
        assertEquals(0, pw.ea.getImage().get(5, 5).getAlpha());
        Ui.choose(pw.frame, "Edit", "Redo");
        assertEquals(0, pw.ea.getImage().get(6, 5).getAlpha());
    }

    @Test
    public void loadTakesA64x32PngAndTellsOfAMissingFile() throws Exception {
        File dir = Ui.newFolder();
        // Two pixels are set: opaque green at (3, 4) and half-transparent red in the far corner
        // (63, 31). This checks that the whole 64x32 area is read and that alpha is kept.
        File skin = Ui.png(new File(dir, "skin.png"), 3, 4, 0xff00ff00, 63, 31, 0x80ff0000);
        // Paint and Undo leave a redo step that would turn (3, 4) black again. After the load,
        // Redo must leave it green.
        paint(3, 4);
        Ui.choose(pw.frame, "Edit", "Undo");
        Ui.choose(pw.frame, "File", "Load", file(skin));
        // The redo steps of the old image are gone.
        Ui.choose(pw.frame, "Edit", "Redo");
        assertEquals(Color.GREEN, pw.ea.getImage().get(3, 4));
        assertEquals(new Color(0x80ff0000, true), pw.ea.getImage().get(63, 31));
        assertEquals(skin, pw.ea.getFilename());

        // A missing file gets its own message, and the current image stays as it was.
        Ui.choose(pw.frame, "File", "Load", file(new File(dir, "gone.png")), message("The file doesn't exist."));
        assertEquals(Color.GREEN, pw.ea.getImage().get(3, 4));

        // Only 64x32 images are taken.
        File big = new File(dir, "big.png");
        // 128x64 is exactly twice the skin size, yet it is refused with the same message as
        // unreadable bytes.
        ImageIO.write(new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB), "png", big);
        Ui.choose(pw.frame, "File", "Load", file(big), message("Error! Couldn't load file!"));
        assertEquals(Color.GREEN, pw.ea.getImage().get(3, 4));
        File bad = new File(dir, "bad.png");
        Files.writeString(bad.toPath(), "not an image");
        Ui.choose(pw.frame, "File", "Load", file(bad), message("Error! Couldn't load file!"));
        assertEquals(Color.GREEN, pw.ea.getImage().get(3, 4));
    }

    @Test
    public void saveWritesAPngAndMarksTheTitle() throws Exception {
        File dir = Ui.newFolder();
        paint(5, 5);
        assertEquals("* " + Launcher.TITLE, pw.frame.getTitle());
        // The name is given without an extension, and the file is written as skin.png.
        Ui.choose(pw.frame, "File", "Save As", file(new File(dir, "skin")));
        File saved = new File(dir, "skin.png");
        BufferedImage img = ImageIO.read(saved);
        assertEquals(64, img.getWidth());
        assertEquals(32, img.getHeight());
        assertEquals(Color.BLACK.getRGB(), img.getRGB(5, 5));
        // Shifting the pixel right by 24 with >>> leaves its alpha, and 0 means the unpainted
        // pixel was saved transparent.
        assertEquals(0, img.getRGB(6, 5) >>> 24);
        assertEquals(Launcher.TITLE + " - skin.png", pw.frame.getTitle());

        // Overwriting is asked; No keeps the file.
        paint(6, 5);
        // Choosing an existing file raises an overwrite question. No leaves (6, 5) transparent on
        // disk, and the title keeps its star.
        Ui.choose(pw.frame, "File", "Save As", file(saved), answer("No"));
        assertEquals(0, ImageIO.read(saved).getRGB(6, 5) >>> 24);
        assertEquals("* " + Launcher.TITLE + " - skin.png", pw.frame.getTitle());
        // Save writes to the known file without asking.
        Ui.choose(pw.frame, "File", "Save");
        assertEquals(Color.BLACK.getRGB(), ImageIO.read(saved).getRGB(6, 5));
        assertEquals(Launcher.TITLE + " - skin.png", pw.frame.getTitle());
    }

    @Test
    public void exitOffersToSaveUnsavedChanges() throws Exception {
        paint(5, 5);
        // Cancel on the exit question leaves the window showing.
        Ui.choose(pw.frame, "File", "Exit", answer("Cancel"));
        assertTrue(pw.frame.isShowing());

        File dir = Ui.newFolder();
        // A window-closing event takes the same path as Exit. Since no file is known yet, Yes
        // leads to a file chooser, and the file chosen there gets written.
        Ui.answering(() -> pw.frame.dispatchEvent(new WindowEvent(pw.frame, WindowEvent.WINDOW_CLOSING)),
                answer("Yes"), file(new File(dir, "kept.png")));
        assertTrue(new File(dir, "kept.png").isFile());
        assertTrue(pw.ea.isSaved());
        assertTrue(pw.frame.isShowing());
    }

    @Test
    public void backgroundIsDrawnOverOrUnderTheSkin() throws Exception {
        // The red background is the same size as the default 640x320 canvas, so it covers every
        // screen point.
        useOpaqueRedBackground();
        Ui.answering(Ui.menu(pw.frame, "Settings", "Background Alpha", "100%")::doClick);
        paint(5, 5);
        // With the background drawn over the image at full alpha, the black pixel (5, 5) at screen
        // point (55, 55) is hidden by red.
        assertEquals(Color.RED.getRGB(), Ui.render(pw.ea).getRGB(55, 55));
        JMenuItem under = Ui.menu(pw.frame, "Settings", "Draw background behind image");
        // Drawn behind, the black pixel shows, while the transparent pixel (6, 5) at (65, 55)
        // still shows red.
        Ui.answering(under::doClick);
        assertEquals(Color.BLACK.getRGB(), Ui.render(pw.ea).getRGB(55, 55));
        assertEquals(Color.RED.getRGB(), Ui.render(pw.ea).getRGB(65, 55));
    }

    @Test
    public void backgroundAlphaBlendsTheBackground() throws Exception {
        useOpaqueRedBackground();
        Ui.answering(Ui.menu(pw.frame, "Settings", "Background Alpha", "Do not draw background")::doClick);
        // With no background drawn, transparent pixel (0, 0) shows Color.GRAY (128, 128, 128) at
        // screen point (5, 5).
        assertEquals(Color.GRAY.getRGB(), Ui.render(pw.ea).getRGB(5, 5));
        Ui.answering(Ui.menu(pw.frame, "Settings", "Background Alpha", "50%")::doClick);
        // Half red over gray gives red (255 + 128) / 2 = 191 and green 128 / 2 = 64. A tolerance
        // of 2 allows for rounding in the blend.
        Color half = new Color(Ui.render(pw.ea).getRGB(5, 5));
        assertEquals((255 + 128) / 2, half.getRed(), 2);
        assertEquals(128 / 2, half.getGreen(), 2);
    }

    private void useOpaqueRedBackground() throws Exception {
        BufferedImage red = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 640, 320);
        // The background is set on the event thread, and invokeAndWait makes sure the change is
        // made before the test renders.
        SwingUtilities.invokeAndWait(() -> pw.ea.setBackground(red));
    }

    @Test
    public void backgroundImagesComeFromTheBackgroundsFolder() throws Exception {
        File folder = new File(Ui.LOCATION, "backgrounds");
        folder.mkdir();
        // Only double.png should be listed: odd.png is 100 wide, and broken.png holds text rather
        // than an image.
        ImageIO.write(new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB), "png", new File(folder, "double.png"));
        ImageIO.write(new BufferedImage(100, 32, BufferedImage.TYPE_INT_ARGB), "png", new File(folder, "odd.png"));
        Files.writeString(new File(folder, "broken.png").toPath(), "not an image");
        Ui.answering(Ui.menu(pw.frame, "Settings", "Background image", "Refresh list")::doClick);
        List<String> listed = new ArrayList<>();
        // The menu's components can include items of other kinds, so only JMenuItem texts are
        // collected.
        for (Component c : ((JMenu) Ui.menu(pw.frame, "Settings", "Background image")).getMenuComponents()) {
            if (c instanceof JMenuItem) {
                listed.add(((JMenuItem) c).getText());
            }
        }
        assertEquals(List.of("Default", "double.png", "Refresh list"), listed);

        Ui.answering(Ui.menu(pw.frame, "Settings", "Background image", "double.png")::doClick);
        // The canvas takes the size of the chosen background: 128x64 is 2 screen points per pixel,
        // against 10 for the default 640x320.
        assertEquals(new Dimension(128, 64), pw.ea.getPreferredSize());
        // The canvas scale follows the background: screen point (5, 5) is now pixel (2, 2).
        Ui.mouse(pw.ea, MouseEvent.MOUSE_PRESSED, BUTTON1, 0, 0, 0);
        assertEquals(Color.BLACK, pw.ea.getImage().get(2, 2));

        Ui.answering(Ui.menu(pw.frame, "Settings", "Background image", "Default")::doClick);
        assertEquals(new Dimension(640, 320), pw.ea.getPreferredSize());
    }

    @Test
    public void backgroundAndOutsideColoursAreChosen() throws Exception {
        Ui.choose(pw.frame, "Settings", "Change background color", pick(Color.GREEN));
        // The chosen colour shows through transparent pixel (0, 0) at screen point (5, 5).
        assertEquals(Color.GREEN.getRGB(), Ui.render(pw.ea).getRGB(5, 5));
        Ui.choose(pw.frame, "Settings", "Change outside color", pick(Color.BLUE));
        assertEquals(Color.BLUE, pw.ea.getOutsideColor());
        // Cancelling the colour chooser keeps the colour chosen before.
        Ui.choose(pw.frame, "Settings", "Change outside color", answer("Cancel"));
        assertEquals(Color.BLUE, pw.ea.getOutsideColor());
    }

    /**
     * The colour is set on the dialog's chooser before OK is pressed, so the menu action receives
     * that colour.
     */
    private static Ui.Step pick(Color c) {
        return dialog -> {
            Ui.find(dialog, JColorChooser.class).setColor(c);
            Ui.click(dialog, "OK");
        };
    }

    @Test
    public void aboutShowsTheLogo() throws Exception {
        Ui.choose(pw.frame, "Help", "About", dialog -> {
            assertEquals("About", ((JDialog) dialog).getTitle());
            assertEquals(320, Ui.find(dialog, JLabel.class).getIcon().getIconWidth());
            // No button is pressed here, so the dialog is disposed to end the step.
            dialog.dispose();
        });
    }

    @Test
    public void controllsListsTheMouseAndKeyControls() throws Exception {
        Ui.choose(pw.frame, "Help", "Controlls", dialog -> {
            List<String> labels = new ArrayList<>();
            for (JLabel label : Ui.all(dialog, JLabel.class)) {
                labels.add(label.getText());
            }
            String all = String.join("\n", labels);
            // The joined label text is passed as the failure message, so a failing check shows
            // every label the dialog has.
            for (String control : new String[]{"Ctrl + left mouse button: ", "Alt + right mouse button: ", "Middle mouse button: ", "Ctrl + Z / Y: "}) {
                assertTrue(all, all.contains(control));
            }
            dialog.dispose();
        });
    }

    @Test
    public void lastFileFolderIsRemembered() throws Exception {
        File dir = Ui.newFolder();
        paint(1, 1);
        Ui.choose(pw.frame, "File", "Save As", file(new File(dir, "a.png")));
        Ui.choose(pw.frame, "File", "Load", dialog -> {
            // Saving to dir makes Load's chooser open in that folder. The canonical form lets the
            // two paths compare equal however they are written.
            assertEquals(dir, Ui.find(dialog, JFileChooser.class).getCurrentDirectory().getCanonicalFile());
            Ui.click(dialog, "Cancel");
        });
    }
}
