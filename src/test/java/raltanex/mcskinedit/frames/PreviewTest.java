package raltanex.mcskinedit.frames;

import static java.awt.event.MouseEvent.BUTTON1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raltanex.mcskinedit.Ui.answer;
import static raltanex.mcskinedit.Ui.file;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import raltanex.mcskinedit.Ui;
import raltanex.mcskinedit.panels.PreviewPane;

/**
 * The preview: live preview, the old behaviour, the library download and screenshots.
 */
public class PreviewTest {

    @After
    public void close() {
        Ui.closeAll();
    }

    /**
     * The colour the preview shows for skin pixel (x, y); the stand-in draws the skin flat,
     * 2.5 times its size, 40 pixels down its 160x160 screen.
     */
    private static int shown(PreviewPane prew, int x, int y) {
        return prew.getScreenshot().getRGB(x * 5 / 2 + 1, 40 + y * 5 / 2 + 1);
    }

    @Test
    public void previewFollowsEachEditAndTheOldBehaviourSetting() throws Exception {
        ProgramWindow pw = Ui.program();
        SwingUtilities.invokeAndWait(() -> pw.col.setColor(Color.RED));
        Ui.press(pw.ea, BUTTON1, 0, 10, 10);
        Ui.waitFor(() -> shown(pw.prew, 10, 10) == Color.RED.getRGB());
        // The previewer's own rules black out transparent pixels outside the hat.
        Ui.waitFor(() -> shown(pw.prew, 11, 10) == Color.BLACK.getRGB());

        Ui.answering(Ui.menu(pw.frame, "Settings", "Use old behavior for previewer")::doClick);
        Ui.waitFor(() -> shown(pw.prew, 11, 10) != Color.BLACK.getRGB());
        assertEquals(Color.RED.getRGB(), shown(pw.prew, 10, 10));
    }

    @Test
    public void screenshotIsWrittenAtDoubleSizeAndItsFolderRemembered() throws Exception {
        ProgramWindow pw = Ui.program();
        File dir = Ui.newFolder();
        Ui.answering(Ui.button(pw.frame, "Take screenshot")::doClick, file(new File(dir, "shot")));
        File shot = new File(dir, "shot.png");
        BufferedImage img = ImageIO.read(shot);
        assertEquals(320, img.getWidth());
        assertEquals(320, img.getHeight());

        // The next screenshot starts in that folder, and overwriting is asked.
        shot.setLastModified(0);
        Ui.answering(Ui.button(pw.frame, "Take screenshot")::doClick, dialog -> {
            JFileChooser chooser = Ui.find(dialog, JFileChooser.class);
            assertEquals(dir, chooser.getCurrentDirectory().getCanonicalFile());
            chooser.setSelectedFile(shot);
            chooser.approveSelection();
        }, answer("No"));
        assertEquals(0, shot.lastModified());
        assertFalse(pw.prew.getPaused());
    }

    /**
     * Builds a preview pane in an empty program folder, answering the download dialogs.
     */
    private static PreviewPane inEmptyFolder(File folder, Ui.Step... steps) throws Exception {
        String location = ProgramWindow.LOCATION;
        ProgramWindow.LOCATION = folder.getPath();
        PreviewPane[] prew = new PreviewPane[1];
        try {
            Ui.answering(() -> prew[0] = new PreviewPane(), steps);
        } finally {
            ProgramWindow.LOCATION = location;
        }
        return prew[0];
    }

    @Test
    public void missingLibraryIsDownloadedFromTheAddressGiven() throws Exception {
        File folder = Ui.newFolder();
        PreviewPane prew = inEmptyFolder(folder, dialog -> {
            Ui.find(dialog, JTextField.class).setText(Ui.STUB_JAR.getAbsoluteFile().toURI().toString());
            Ui.click(dialog, "OK");
        }, answer("OK"));
        byte[] stub;
        try (FileInputStream in = new FileInputStream(Ui.STUB_JAR)) {
            stub = in.readAllBytes();
        }
        try (FileInputStream in = new FileInputStream(new File(folder, "skintest2.jar"))) {
            assertTrue(Arrays.equals(stub, in.readAllBytes()));
        }
        assertTrue(prew.getComponent(0) instanceof Canvas);

        // Cancel leaves the preview broken, with nothing in it.
        PreviewPane broken = inEmptyFolder(Ui.newFolder(), answer("Cancel"));
        assertEquals(0, broken.getComponentCount());
    }
}
