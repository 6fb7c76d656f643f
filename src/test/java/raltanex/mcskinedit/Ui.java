package raltanex.mcskinedit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import raltanex.mcskinedit.frames.ProgramWindow;

/**
 * Runs the program in a folder of its own that holds the built preview stand-in, and works its
 * windows as a user would: menus, mouse presses on the canvas and answers to its dialogs.
 */
public final class Ui {

    public static final File STUB_JAR = new File("stubs/skintest2/target/skintest2.jar");
    /**
     * The program's folder for every test in this run; set before anything reads it.
     */
    public static final File LOCATION = newFolder();

    static {
        copy(STUB_JAR, new File(LOCATION, "skintest2.jar"));
        ProgramWindow.LOCATION = LOCATION.getPath();
    }

    private Ui() {
    }

    /**
     * A step that answers one dialog; it runs on the event thread.
     */
    public interface Step {
        void on(Window dialog) throws Exception;
    }

    public static ProgramWindow program() throws Exception {
        return new ProgramWindow();
    }

    public static File newFolder() {
        try {
            return Files.createTempDirectory("skinedit").toFile().getCanonicalFile();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static void copy(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes a 64x32 PNG, transparent but for the given pixels: x, y, ARGB, x, y, ARGB, ...
     */
    public static File png(File file, int... pixels) throws IOException {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i += 3) {
            img.setRGB(pixels[i], pixels[i + 1], pixels[i + 2]);
        }
        ImageIO.write(img, "png", file);
        return file;
    }

    /**
     * Runs the action on the event thread and answers, in order, each dialog it shows.
     */
    public static void answering(Runnable action, Step... steps) throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread answer = new Thread(() -> {
            try {
                Window last = null;
                for (Step step : steps) {
                    Window dialog = nextDialog(last);
                    last = dialog;
                    SwingUtilities.invokeLater(() -> {
                        try {
                            step.on(dialog);
                        } catch (Throwable t) {
                            failure.set(t);
                            dialog.dispose();
                        }
                    });
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        answer.start();
        SwingUtilities.invokeAndWait(action);
        answer.join(15000);
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    private static Window nextDialog(Window last) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Window[] windows = Window.getWindows();
            for (int j = windows.length - 1; j >= 0; j--) {
                if (windows[j] instanceof Dialog && windows[j].isShowing() && windows[j] != last) {
                    return windows[j];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog was shown");
    }

    public static void closeAll() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Waits up to ten seconds for the condition.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        if (!condition.call()) {
            throw new AssertionError("Condition not met in time");
        }
    }

    /**
     * Every component of the type in the tree, in the order they were added.
     */
    public static <T extends Component> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container in, Class<T> type) {
        return all(in, type).get(0);
    }

    public static AbstractButton button(Container in, String text) {
        return all(in, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("No button " + text));
    }

    public static void click(Container in, String text) {
        button(in, text).doClick();
    }

    /**
     * The menu item found by its menu's text and its own, e.g. "File", "Save As".
     */
    public static JMenuItem menu(JFrame frame, String... path) {
        MenuElement cur = frame.getJMenuBar();
        for (String name : path) {
            MenuElement[] items = (cur instanceof JMenu) ? ((JMenu) cur).getPopupMenu().getSubElements() : cur.getSubElements();
            cur = Arrays.stream(items).filter(e -> ((JMenuItem) e).getText().equals(name)).findFirst()
                    .orElseThrow(() -> new AssertionError("No menu item " + name));
        }
        return (JMenuItem) cur;
    }

    /**
     * Clicks the menu item and answers the dialogs it shows.
     */
    public static void choose(JFrame frame, String menu, String item, Step... steps) throws Exception {
        JMenuItem it = menu(frame, menu, item);
        answering(it::doClick, steps);
    }

    /**
     * Sends a mouse event at the centre of an image pixel of a canvas of the default scale, 10.
     */
    public static void mouse(Component c, int id, int button, int modifiers, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x * 10 + 5, y * 10 + 5, 1, false, button)));
    }

    /**
     * A press and release of a button at an image pixel.
     */
    public static void press(Component c, int button, int modifiers, int x, int y) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, button, modifiers, x, y);
        mouse(c, MouseEvent.MOUSE_RELEASED, button, modifiers, x, y);
    }

    /**
     * What the component paints, as an image of its size.
     */
    public static BufferedImage render(Component c) throws Exception {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
        return img;
    }

    /**
     * Answers a file chooser with the file.
     */
    public static Step file(File file) {
        return dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /**
     * Answers an option pane with the button of that text.
     */
    public static Step answer(String text) {
        return dialog -> click(dialog, text);
    }
}
