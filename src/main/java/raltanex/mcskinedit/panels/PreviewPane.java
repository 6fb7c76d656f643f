/*
 * Embeds a skin preview canvas whose classes come from a separate jar, loading them with a
 * URLClassLoader and reaching their members only through reflection. The constructor fetches the
 * jar through getJar when the file is absent, builds the canvas against a local HTTP server's
 * port, and finds the model's texture bitmap and its setPixels method. start and stop drive the
 * canvas thread, setImage pushes pixel arrays into that texture, and the screenshot and pause
 * methods look up further fields the first time they are used. A shared broken flag, set when
 * loading or starting fails, makes later calls return early and makes paint draw an error message.
 */
package raltanex.mcskinedit.panels;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import raltanex.mcskinedit.Launcher;
import raltanex.mcskinedit.frames.CrashScreen;
import raltanex.mcskinedit.frames.ProgramWindow;
import raltanex.mcskinedit.offlinemode.HTTPServer;

/**
 * Skin preview display pane.
 * Loads the external preview jar through a URLClassLoader and drives it via reflection.
 */

public class PreviewPane extends JPanel {

    /**
     * Only the default shown in the download dialog; the user may enter another URL.
     */
    private static final String JARDOWNLOADURL = "http://minecraft.net/skin/skintest2.jar";
    private final String DEFAULTSKIN = "http://www.minecraft.net/img/char.png";
    /**
     * Fully qualified names looked up in the downloaded jar; if one is missing, loadClass throws
     * and the pane is marked broken.
     */
    private static final String MODELPREVIEW = "net.minecraft.skintest.ModelPreview";
    private static final String ZOMBIE = "net.minecraft.skintest.math.Zombie";
    private static final String BITMAP = "net.minecraft.skintest.gfx.Bitmap";
    private static final String SCREENBITMAP = "net.minecraft.skintest.gfx.ImageBitmap";
    /**
     * Local copy of the preview library; whether it exists decides if the constructor asks for a
     * download.
     */
    private File jar = new File(ProgramWindow.LOCATION + File.separator + "skintest2.jar");
    private Method bitMapSetPixels;
    private Object bitmapObj;
    /**
     * Set by getJar, the constructor or start on failure; start, stop, paint and getScreenshot
     * check it first.
     */
    private boolean broken;
    /**
     * Lets setImage push pixels only between a successful start and the next stop.
     */
    private boolean started;
    private Canvas modelPreviewObj;
    private Class modelPreview;
    private Class screenBitmapClass;
    private Object screenBitmapObj;
    /**
     * Looked up on first use and cached, as is pausedField below.
     */
    private Field screenBitmapField;
    private Field pausedField;

    // Construct classLoader and get class and fields for use with reflections.
    public PreviewPane() {
        setPreferredSize(new Dimension(320, 320));

        // getJar runs only when the file is missing; on cancel or failure it sets broken, so the
        // pane keeps no canvas and paints the error text.
        if (!jar.exists() && !getJar()) {
            return;
        }

        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()});
            modelPreview = loader.loadClass(MODELPREVIEW);
            Class zombie = loader.loadClass(ZOMBIE);
            Class bitmap = loader.loadClass(BITMAP);
            screenBitmapClass = loader.loadClass(SCREENBITMAP);

            // The canvas is built from the first public constructor with the integer 2 and the
            // localhost base URL, so the jar's constructor order matters.
            int port = new HTTPServer().startServer();
            String url = "http://localhost:" + port;
            modelPreviewObj = (Canvas) modelPreview.getConstructors()[0]
                    .newInstance(2, url);

            // The private zombie field is read, then its texture field is polled until non-null,
            // so construction waits until the preview has created its texture.
            Field zombieField = modelPreview.getDeclaredField("zombie");
            zombieField.setAccessible(true);
            Object zombieObj = zombieField.get(modelPreviewObj);
            Field bitmapField = zombie.getDeclaredField("texture");
            while ((bitmapObj = bitmapField.get(zombieObj)) == null);

            // setImage passes its int array straight to this method.
            bitMapSetPixels = bitmap.getDeclaredMethod("setPixels", int[].class);
            bitMapSetPixels.setAccessible(true);
            add(modelPreviewObj);
        } catch (Exception ex) {
            broken = true;
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Preview functionallity corrupted!"
                    + "\n\nTry downloading \"skintest2.jar\" manually!");
        }
    }

    // Download Jar if it doesn't exist
    private boolean getJar() {
        // Shows a small progress window, asks for the source URL, reads the whole response into
        // memory and then writes it to the jar file; returns true only when every step succeeds.
        JFrame feed = new JFrame(Launcher.TITLE + " downloader");
        JPanel pane = new JPanel(new BorderLayout());
        JLabel text = new JLabel("Please wait...");
        JProgressBar bar = new JProgressBar(0, 100);

        feed.add(pane);
        pane.add(text, BorderLayout.NORTH);
        pane.add(bar, BorderLayout.SOUTH);

        // Closing this window ends the whole program, not just the download.
        feed.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        bar.setStringPainted(true);
        feed.setResizable(false);
        feed.pack();
        feed.setLocationRelativeTo(null);
        feed.setVisible(true);
        try {

            String loc = JOptionPane.showInputDialog(feed,
                    "The preview library doesn't exist! Please select the URL to download it:",
                    JARDOWNLOADURL);

            // A cancelled dialog returns null, which marks the pane broken.
            if (loc == null) {
                broken = true;
                return false;
            }

            bar.setIndeterminate(true);
            text.setText("Connecting...");
            URL url = new URL(loc);
            URLConnection cnct = url.openConnection();
            BufferedInputStream stream = new BufferedInputStream(cnct.getInputStream());
            bar.setIndeterminate(false);
            text.setText("Downloading...");

            Vector<Integer> data = new Vector<Integer>();
            boolean showPer = true;
            // Without a content length no percentage can be computed, so the bar stays
            // indeterminate.
            if (cnct.getContentLength() == -1) {
                showPer = false;
                bar.setIndeterminate(true);
            } else {
                bar.setIndeterminate(false);
            }

            int cur = 0;
            int downloaded = 0;
            while ((cur = stream.read()) != -1) {
                data.add(cur);
                downloaded++;
                // Update the progress every 100 bytes
                if (showPer && downloaded % 100 == 0) {
                    // Float division keeps the fraction; with a length of 5000, after 2500 bytes
                    // the bar shows 2500 / 5000 * 100 = 50.
                    bar.setValue((int) ((float) downloaded / cnct.getContentLength() * 100));
                }
            }
            stream.close();

            text.setText("Saving file...");
            bar.setIndeterminate(true);
            BufferedOutputStream output = new BufferedOutputStream(
                    new FileOutputStream(jar)
            );
            for (int i = 0; i < data.size(); i++) {
                // Each stored value came from read() and lies in 0..255, so write(int) writes it
                // back as the same byte.
                output.write(data.get(i));
            }
            output.close();
            text.setText("Dowload complete!");
            bar.setIndeterminate(false);
            bar.setValue(100);
            bar.setString("Complete!");
            JOptionPane.showMessageDialog(feed, "Preview functionallity downloaded successfully!");
            return true;
        } catch (Exception ex) {
            broken = true;
            ex.printStackTrace();
            new CrashScreen("Error downloading preview:\n" + CrashScreen.exStr(ex), false);
        } finally {
            // The finally block hides and disposes the window on success, cancel and failure
            // alike.
            feed.setVisible(false);
            feed.dispose();
        }
        // Reached only after an exception has been reported.
        return false;
    }

    // Start animation thread
    public void start() {
        if (broken) {
            return;
        }
        try {
            modelPreview.getDeclaredMethod("start")
                    .invoke(modelPreviewObj);
            // Set only after the start call returns, so a failed start leaves setImage inactive.
            started = true;
        } catch (Exception ex) {
            broken = true;
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Preview functionallity corrupted!"
                    + "\n\nTry downloading \"skintest2.jar\" manually!");
        }
    }

    // Stop animation thread
    public void stop() {
        if (broken) {
            return;
        }
        try {
            modelPreview.getDeclaredMethod("stop")
                    .invoke(modelPreviewObj);
            started = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Update preview with image (for live updates of skins)
    public void setImage(int[] img) {
        // Arrays passed before start or after stop are dropped without notice.
        if (!started) {
            return;
        }
        try {
            bitMapSetPixels.invoke(bitmapObj, img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void paint(Graphics g) {
        // When working, normal painting draws the embedded canvas.
        if (!broken) {
            super.paint(g);
            return;
        }

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, getSize().width, getSize().height);
        FontMetrics fm = getFontMetrics(g.getFont());
        String error = "Preview broken";
        g.setColor(Color.red);
        g.drawString(
                error,
                getSize().width / 2 - fm.stringWidth(error) / 2,
                getSize().height / 2 + fm.getHeight() / 2);
    }

    /*
     * Get screenshot of current preview
     * Retrieves the screenBitmap object and gets the image
     */
    public BufferedImage getScreenshot() {
        if(broken)
            return null;

        try {
            // The field is resolved once; the object read from it on the first call is reused by
            // every later call.
            if(screenBitmapField == null) {
                screenBitmapField = modelPreview.getDeclaredField("screenBitmap");
                screenBitmapField.setAccessible(true);
            }

            if(screenBitmapObj == null)
                screenBitmapObj = screenBitmapField.get(modelPreviewObj);

            // getImage must be public because getMethod is used; on any failure a crash screen is
            // shown and null is returned.
            return (BufferedImage) screenBitmapClass.getMethod("getImage").invoke(screenBitmapObj);
        } catch (Exception ex) {
            new CrashScreen("Failed to grab previewer screenshot\n" + CrashScreen.exStr(ex), false);
        }

        return null;
    }
    
    /*
     * Get screenshot of current preview, scaled
     */
    public BufferedImage getScreenshot(double scaleY, double scaleX) {
        BufferedImage sc = getScreenshot();
        // Scales a 160-pixel base; scaleX 2 and scaleY 1.5 give a 320 by 240 image. Note the
        // Y-then-X parameter order.
        BufferedImage ret = new BufferedImage((int) (160 * scaleX), (int) (160 * scaleY), BufferedImage.TYPE_INT_ARGB);
        ret.getGraphics().drawImage(sc, 0, 0, (int) (160 * scaleX), (int) (160 * scaleY), this);
        return ret;
    }

    /*
     * Pause current rotation of model
     */
    public boolean setPaused(boolean paused) {
        try {
            if(pausedField == null) {
                // Shares the cached paused field with getPaused, so whichever runs first resolves
                // it.
                pausedField =  modelPreview.getDeclaredField("paused");
                pausedField.setAccessible(true);
            }
            // Returns true only when the write succeeds; failures show a crash screen and return
            // false.
            pausedField.setBoolean(modelPreviewObj, paused);
            return true;
        } catch (Exception ex) {
            new CrashScreen("Failed to pause/unpause previewer\n" + CrashScreen.exStr(ex), false);
        }
        return false;
    }

    /*
     * Is the rotation paused
     */
    public boolean getPaused() {
        try {
            if(pausedField == null) {
                pausedField =  modelPreview.getDeclaredField("paused");
                pausedField.setAccessible(true);
            }
            return pausedField.getBoolean(modelPreviewObj);
        } catch (Exception ex) {
            new CrashScreen("Failed read current pause on previewer\n" + CrashScreen.exStr(ex), false);
        }
        // A failed read also returns false, which callers cannot tell apart from "not paused".
        return false;
    }

}
