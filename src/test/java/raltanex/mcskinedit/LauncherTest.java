/*
 * Starts the program through Launcher.main and checks what it shows: the main window with its
 * parts and menus, and the crash screen an uncaught exception brings up. Ui must be loaded before
 * any test so the program reads its test folder, which useTheTestFolder forces once per class.
 * showing polls every open window until a visible frame has exactly the given title, and close
 * disposes all windows after each test so the next search can't find an earlier test's frame. The
 * crash test throws on a thread of its own, reads the report, then clicks the copy button while
 * Ui.answering handles the dialog it opens.
 */
package raltanex.mcskinedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import raltanex.mcskinedit.panels.EditArea;
import raltanex.mcskinedit.panels.PreviewPane;

/**
 * The start of the program and its crash screen.
 */
public class LauncherTest {

    @BeforeClass
    public static void useTheTestFolder() {
        // Loading Ui points the program at its test folder, which holds the preview stand-in.
        assertNotNull(Ui.LOCATION);
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    private static JFrame showing(String title) throws Exception {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the frame back.
        JFrame[] found = new JFrame[1];
        Ui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The title must match exactly; if none matches within about ten seconds, waitFor
                // throws an AssertionError.
                if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals(title)) {
                    found[0] = (JFrame) w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void mainOpensTheWindowWithCanvasChooserPreviewAndMenus() throws Exception {
        Launcher.main(new String[0]);
        JFrame frame = showing(Launcher.TITLE);
        // Ui.all searches the whole component tree, so each of these three types must appear
        // exactly once anywhere in the frame.
        assertEquals(1, Ui.all(frame, EditArea.class).size());
        assertEquals(1, Ui.all(frame, JColorChooser.class).size());
        assertEquals(1, Ui.all(frame, PreviewPane.class).size());
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            menus.add(frame.getJMenuBar().getMenu(i).getText());
        }
        assertEquals(List.of("File", "Edit", "Brushsize", "Settings", "Help"), menus);
        // The icon count is polled rather than asserted at once, so the test still passes if the
        // five icons are set after the frame first shows.
        Ui.waitFor(() -> frame.getIconImages().size() == 5);
    }

    @Test
    public void uncaughtErrorOpensTheCrashScreenWhoseButtonCopiesTheText() throws Exception {
        Launcher.main(new String[0]);
        // The exception is left uncaught on a thread named painter, and that name must appear on
        // the Thread line of the report.
        new Thread(() -> {
            throw new IllegalStateException("broken brush");
        }, "painter").start();
        JFrame crash = showing("Unexpected error: " + Launcher.TITLE);
        String text = Ui.find(crash, JTextArea.class).getText();
        assertTrue(text, text.startsWith(Launcher.TITLE + "\n!!! UNCAUGHT !!!\nThread: Thread[painter,"));
        // Stack trace lines in the report are indented by eight spaces.
        assertTrue(text, text.contains("java.lang.IllegalStateException: broken brush\n        at "));

        // The click runs on the event thread; the answering thread finds the dialog it opens,
        // checks that its text field holds the forum address, then disposes it.
        Ui.answering(Ui.button(crash, "Copy and go to forum topic")::doClick, dialog -> {
            assertEquals(Launcher.FORUM, Ui.find(dialog, JTextField.class).getText());
            dialog.dispose();
        });
        // The clipboard must hold the whole report, exactly as shown in the text area.
        assertEquals(text, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}
