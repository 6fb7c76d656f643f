/*
 * Swing component for drawing a 64x32 skin, showing each image pixel as a propX by propY cell over
 * a reference background image. The mouse handlers turn screen points into image pixels by
 * dividing by propX and propY, then paint, erase, shade, flood fill or pick colors. Each press
 * snapshots the image, and the release turns the difference into one undo step. Every edit pushes
 * the image into the optional preview pane. The saved flag and file name drive the frame title
 * through setSaved. Files are read through Toolkit and written as PNG through ImageIO, and the
 * last directory is kept in Settings.
 */
package raltanex.mcskinedit.panels;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import raltanex.mcskinedit.Launcher;
import raltanex.mcskinedit.classes.BitImage;
import raltanex.mcskinedit.classes.Settings;

public class EditArea extends JComponent implements MouseMotionListener, MouseListener {

    private Image background;
    private Color color = Color.BLACK;
    /**
     * Starts as 64x32 fully transparent white; reset and loadImage rewrite its pixels in place
     * rather than replacing the object.
     */
    private BitImage image = new BitImage(64, 32, new Color(255, 255, 255, 0));
    /**
     * Screen pixels per image pixel, set from the background size; every mouse and repaint
     * calculation multiplies or divides by these.
     */
    private double propX, propY;
    /**
     * Button recorded at press and reused while dragging; it is -1 after a release.
     */
    private int holding;
    private float bgalpha = 0.2f;
    private JColorChooser col = null;
    /**
     * Sentinel for "mouse not over the area"; mouseLoc and lastLoc use it to hide the brush dot.
     */
    private static final Point OUTSIDE = new Point(-1, -1);
    /**
     * Brush dot location in image pixels, not screen pixels, as stored by updateDot.
     */
    private Point mouseLoc = EditArea.OUTSIDE;
    private Point lastLoc = EditArea.OUTSIDE;
    private boolean drawBgUnder;
    private byte brushsize = 1;
    private PreviewPane pre;
    /**
     * Difference images from BitImage.difference, newest last; undo and redo move entries between
     * the two lists.
     */
    private ArrayList<BitImage> undos, redos;
    private boolean saved = true;
    private JFrame mainframe;
    private File filename;
    private Color outsideColor = Color.BLACK;
    /**
     * Chooses which array updatePreview sends to the preview pane.
     */
    private boolean prewiewSimmulate = true;

    /**
     * Creates a new EditArea with an empty 64x32 image and the bundled
     * background.
     *
     * @param mainframe The frame that contains this area.
     * @param col The color chooser to keep in sync.
     * @param pre The preview pane, may be null.
     */
    public EditArea(JFrame mainframe, JColorChooser col, PreviewPane pre) throws MalformedURLException {
        // mainframe must be set first: reset calls setSaved, which sets its title, and
        // setBackground calls pack on it.
        this.mainframe = mainframe;
        this.col = col;
        this.pre = pre;
        reset();
        setBackground(Toolkit.getDefaultToolkit().getImage(getClass().getResource("background.png")));
        while (background.getWidth(this) == -1) {
        }
        setPreferredSize(new Dimension(background.getWidth(this), background.getHeight(this)));
        // This is the component's background Color, which paint fills under the background image's
        // area; it is not the Image overload above.
        setBackground(Color.GRAY);
        propX = background.getWidth(this) / image.getWidth();
        propY = background.getHeight(this) / image.getHeight();
        // The undo lists are created after reset and setBackground, neither of which uses them.
        undos = new ArrayList<>();
        redos = new ArrayList<>();
        setFocusable(true);
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /**
     * Picks the current color from a point on the image. Transparent pixels
     * are ignored.
     *
     * @param p The point. Unscaled real pixels.
     */
    public void setColorFromPoint(Point p) {
        // Screen to image pixel: with propX and propY of 10, point (125, 47) gives pixel (12, 4);
        // points off the image are ignored.
        int x = (int) (p.x / propX);
        int y = (int) (p.y / propY);
        if (x < 0 || x > getImage().getWidth() - 1 || y < 0 || y > getImage().getHeight() - 1) {
            return;
        }
        if (getImage().get(x, y).getAlpha() == 0) {
            return;
        }
        setColor(getImage().get(x, y));
        // Both the area's color and the chooser are updated, so the chooser shows the picked
        // color.
        col.setColor(getImage().get(x, y));
    }

    /**
     * Processes a point on the image.
     *
     * @param p The point. Unscaled real pixels.
     */
    public void process(Point p) {
        int x = (int) (p.x / propX);
        int y = (int) (p.y / propY);
        if (x < 0 || x > getImage().getWidth() - 1 || y < 0 || y > getImage().getHeight() - 1) {
            return;
        }
        // The square runs from x - b/2 up to but not including x + b/2 + b%2, clamped to the
        // image, so it is b pixels wide. With b = 3 and x = 10 that is 9 to 11; with b = 4 it is 8
        // to 11, reaching further left.
        for (int xx = Math.max(x - brushsize / 2, 0); xx < Math.min(x + brushsize / 2 + brushsize % 2, getImage().getWidth()); xx++) {
            for (int yy = Math.max(y - brushsize / 2, 0); yy < Math.min(y + brushsize / 2 + brushsize % 2, getImage().getHeight()); yy++) {
                getImage().set(xx, yy, color);
            }
        }
        // Only the cells the brush touched are repainted.
        repaint((int) (x * propX - brushsize / 2 * propX), (int) (y * propY - brushsize / 2 * propY), (int) (propX) * brushsize + brushsize % 2, (int) (propY) * brushsize + brushsize % 2);
        updatePreview();
    }

    /**
     * Removes a point from the image. Basically, works like process, but
     * insted of painting with a color, it's paints with a transparent color.
     *
     * @param p The point. Unscaled real pixels.
     */
    public void clear(Point p) {
        // process paints with the color field, so the field is swapped to transparent for the call
        // and then restored.
        Color org = color;
        color = new Color(255, 255, 255, 0);
        process(p);
        color = org;
    }

    @Override
    public void paint(Graphics g) {
        // Layering: the outside color fills the whole component, then the background Color fills
        // the image area, then the background image goes under or over the pixel cells as
        // isDrawBgUnder chooses.
        g.setColor(getOutsideColor());
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(getBackground());
        g.fillRect(0, 0, background.getWidth(this), background.getHeight(this));
        Graphics2D g2d = (Graphics2D) g;
        if (isDrawBgUnder()) {
            drawBG(g2d);
        }
        for (int x = 0; x < getImage().getWidth(); x++) {
            for (int y = 0; y < getImage().getHeight(); y++) {
                if (getImage().get(x, y).getTransparency() > 0) {
                    g.setColor(getImage().get(x, y));
                    g.fillRect((int) (x * propX), (int) (y * propY), (int) propX, (int) propY);
                }
            }
        }
        if (!isDrawBgUnder()) {
            drawBG(g2d);
        }
        // Brush dot: a square of brushsize cells in the current color at 70% opacity, offset left
        // and up by brushsize/2 cells like process.
        if (!mouseLoc.equals(OUTSIDE)) {
            Composite temp = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
            g2d.setColor(color);
            g2d.fillRect((int) (mouseLoc.x * propX - (brushsize / 2) * propX), (int) (mouseLoc.y * propY - (brushsize / 2) * propY), (int) (propX * brushsize), (int) (propY * brushsize));
            g2d.setComposite(temp);
        }
        // The developer text is drawn twice, in black shifted one pixel and then in red, giving a
        // shadow.
        if (Launcher.DEBUG) {
            FontMetrics fm = getFontMetrics(g2d.getFont());
            g2d.setColor(Color.BLACK);
            g2d.drawString("DEVELOPER VERSION", 1, fm.getHeight() + 1);
            g2d.drawString("Not to be released", 1, fm.getHeight() * 2 + 1);
            g2d.setColor(Color.RED);
            g2d.drawString("DEVELOPER VERSION", 0, fm.getHeight());
            g2d.drawString("Not to be released", 0, fm.getHeight() * 2);
        }
    }

    private void drawBG(Graphics2D g2d) {
        // An alpha of 0 skips drawing; otherwise the composite is restored so later drawing is not
        // faded.
        if (bgalpha != 0.0f) {
            Composite temp = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, bgalpha));
            g2d.drawImage(background, 0, 0, this);
            g2d.setComposite(temp);
        }
    }

    /**
     * Clears every pixel to transparent and forgets the file.
     */
    public void reset() {
        // Every pixel is set to transparent in the existing image. Clearing the file name before
        // setSaved(true) leaves only the program title in the frame title.
        for (int x = 0; x < getImage().getWidth(); x++) {
            for (int y = 0; y < getImage().getHeight(); y++) {
                getImage().set(x, y, new Color(255, 255, 255, 0));
            }
        }
        setFilename(null);
        repaint();
        updatePreview();
        setSaved(true);
    }

    public void updatePreview() {
        // No-op without a preview pane.
        if (pre != null) {
            if (prewiewSimmulate) {
                pre.setImage(image.getImageAsPreviewArray());
            } else {
                pre.setImage(image.getImageAsSingleArray());
            }
        }
    }

    public void saveImage() {
        // With no file yet, the save dialog handles both the choice and the save.
        if (getFilename() == null) {
            showSaveImage();
            return;
        }
        saveImage(getFilename());
    }

    /**
     * Returns the result of ImageIO.write. On an exception it returns false and leaves the file
     * name and saved flag as they were.
     */
    public boolean saveImage(File file) {
        boolean ret;
        try {
            ret = ImageIO.write(renderImage(), "png", file);
            setFilename(file);
            setSaved(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return ret;
    }

    public void showLoadImage() {
        // The dialog opens in the directory last stored by setFilename, or the working directory
        // if none is stored.
        JFileChooser fc = new JFileChooser(Settings.getInstance().getProperty("lastfilelocation", System.getProperty("user.dir")));
        if (fc.showOpenDialog(fc) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        if (!file.exists()) {
            JOptionPane.showMessageDialog(this, "The file doesn't exist.");
            return;
        }
        if (!file.canRead()) {
            JOptionPane.showMessageDialog(this, "The file exist but isn't readable.");
            return;
        }
        if (!loadImage(file)) {
            JOptionPane.showMessageDialog(this, "Error! Couldn't load file!");
        }
    }

    public void showNewImage() {
        if (JOptionPane.showConfirmDialog(this, "Are you sure you want to create a new image. All unsaved changes will be lost!", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Old undo and redo steps don't apply to a blank image.
        undos.clear();
        redos.clear();
        reset();
        updatePreview();
    }

    public void showSaveImage() {
        JFileChooser fc = new JFileChooser(Settings.getInstance().getProperty("lastfilelocation", System.getProperty("user.dir")));
        if (fc.showSaveDialog(fc) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        // The check ignores case, so "skin.PNG" is kept and "skin" becomes "skin.png".
        if (!file.getAbsolutePath().toLowerCase().endsWith(".png")) {
            System.out.println("Appended .png to the filename");
            file = new File(file.getAbsolutePath() + ".png");
        }
        // canWrite is true only for an existing writable file, so that case asks before
        // overwriting. A file that exists but is not writable is refused, and a new file goes
        // straight to saving.
        if (file.canWrite()) {
            if (JOptionPane.showConfirmDialog(this, "The file exists. Overwrite?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
        } else if (file.exists()) {
            JOptionPane.showMessageDialog(this, "The file already exists and can not be overwritten.");
            return;
        }
        // The file name is set before saving, so the directory is remembered even if the write
        // fails.
        setFilename(file);
        if (!saveImage(file)) {
            JOptionPane.showMessageDialog(this, "Error! Couldn't save file!");
        }
    }

    public boolean loadImage(File file) {
        try {
            // The image loads asynchronously, and its width stays -1 until its size is known, or for
            // good when the file fails to load.
            Image load = Toolkit.getDefaultToolkit().createImage(file.toURI().toURL());
            while (load.getWidth(this) == -1 && (checkImage(load, this) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
            }
            // Only 64x32 images are accepted. Anything else, a file that fails to load included,
            // returns false and keeps the current image.
            if (load.getWidth(this) != 64 || load.getHeight(this) != 32) {
                return false;
            }
            int[] pixels = new int[64 * 32];
            // Scansize 64 fills pixels row by row; grabPixels(0) waits without a time limit.
            PixelGrabber grabber = new PixelGrabber(load, 0, 0, 64, 32, pixels, 0, 64);
            grabber.grabPixels(0);
            // reset clears the file name, which is set again below once all pixels are copied.
            this.reset();
            for (int i = 0; i < pixels.length; i++) {
                // Index to coordinates: i = 130 gives y = 2 and x = 130 - 128 = 2. Color(int,
                // true) keeps the alpha byte.
                int yy = i / 64;
                getImage().set(i - yy * 64, yy, new Color(pixels[i], true));
            }
            setFilename(file);
            // Undo and redo steps from the previous image don't fit the loaded one.
            undos.clear();
            redos.clear();
            repaint();
            updatePreview();
            setSaved(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public BufferedImage renderImage() {
        // Always a 64x32 ARGB image, filled one pixel at a time from the BitImage.
        BufferedImage save = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = save.createGraphics();
        for (int x = 0; x < getImage().getWidth(); x++) {
            for (int y = 0; y < getImage().getHeight(); y++) {
                g.setColor(getImage().get(x, y));
                g.fillRect(x, y, 1, 1);
            }
        }
        return save;
    }

    /**
     * Updates the "dot"
     *
     * @param p The new location
     */
    private void updateDot(Point p) {
        // Leaving the area: the old dot's cells are repainted, and paint skips the dot because
        // mouseLoc is OUTSIDE.
        if (p.equals(OUTSIDE)) {
            mouseLoc = OUTSIDE;
            /*
             * This does not however erase the last dot, so let's do that.
             */
            repaint((int) (lastLoc.x * propX - (brushsize / 2) * propX), (int) (lastLoc.y * propY - (brushsize / 2) * propY), (int) (propX) * brushsize + brushsize % 2, (int) (propY) * brushsize + brushsize % 2);
            lastLoc = mouseLoc;
            return;
        }
        // Moves within one image pixel return early, so repaints happen only when the dot changes
        // cell.
        Point temp = new Point((int) (p.x / propX), (int) (p.y / propY));
        if (mouseLoc.equals(temp) && !mouseLoc.equals(OUTSIDE)) {
            return;
        }
        // With propX and propY of 10 and brushsize 3, pixel (5, 5) repaints the screen square at
        // (40, 40) sized 30 by 30.
        mouseLoc = temp;
        // Apply new location
        repaint((int) (temp.x * propX - (brushsize / 2) * propX), (int) (temp.y * propY - (brushsize / 2) * propY), (int) (propX * brushsize), (int) (propY * brushsize));
        // Remove dot on the old position
        repaint((int) (lastLoc.x * propX - (brushsize / 2) * propX), (int) (lastLoc.y * propY - (brushsize / 2) * propY), (int) (propX * brushsize), (int) (propY * brushsize));

        lastLoc = mouseLoc;
    }

    /**
     * Takes an old image and compares it to this image.
     *
     * @param old The old image, before the change was made.
     */
    public void createUndo(BitImage old) {
        createUndo(old, getImage());
    }

    /**
     * Takes an old image and compares it to the new one. Whatever has changed
     * is added to the undo list.
     *
     * @param old The old image, before the changes was made.
     * @param nev The new BitImage
     */
    public void createUndo(BitImage old, BitImage nev) {
        addUndoToList(BitImage.difference(old, nev));
    }

    /**
     * A null difference leaves both lists untouched. Any new step clears the redo list, so redo
     * only follows undo.
     */
    private void addUndoToList(BitImage add) {
        if (add == null) {
            return;
        }
        redos.clear();
        undos.add(add);
    }

    /**
     * Undo the last registered change, if such exists.
     */
    public void undo() {
        try {
            // On an empty list remove(-1) throws IndexOutOfBoundsException, which is caught below
            // as "nothing to undo".
            BitImage undo = undos.remove(undos.size() - 1);
            // addSpecial is applied to the current image twice, and the value from the first call
            // is what goes onto the redo list; redo mirrors this.
            redos.add(getImage().addSpecial(undo));
            getImage().addSpecial(undo);
            repaint();
            updatePreview();
        } catch (IndexOutOfBoundsException ex) {
            System.out.println("Nothing to undo!");
        }
    }

    /**
     * Redo the last undo change, if such exists.
     */
    public void redo() {
        try {
            // On an empty list remove(-1) throws, and the catch reports "nothing to redo".
            BitImage redo = redos.remove(redos.size() - 1);
            undos.add(getImage().addSpecial(redo));
            getImage().addSpecial(redo);
            repaint();
            updatePreview();
        } catch (IndexOutOfBoundsException ex) {
            System.out.println("Nothing to redo!");
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setBackgroundAlpha(float a) {
        bgalpha = a;
        repaint();
    }

    public void setBackground(Image img) {
        // Returns only once both sizes are known, blocking the caller until then.
        while (img.getWidth(this) < 0 || img.getHeight(this) < 0) {
        }
        // Integer division before storing: a 640x320 background over the 64x32 image gives 10 and
        // 10, and a 650-wide one still gives 10.
        propX = img.getWidth(this) / getImage().getWidth();
        propY = img.getHeight(this) / getImage().getHeight();
        background = img;
        setPreferredSize(new Dimension(img.getWidth(this), img.getHeight(this)));
        repaint();
        // Resizes the frame to the new preferred size.
        mainframe.pack();
    }

    /**
     * Shades every pixel by a random amount in [-max, max). With max 0.05 and nextFloat 0.25, the
     * amount is 0.25 * 0.1 - 0.05 = -0.025.
     */
    public void autoShade(float max) {
        Random r = new Random();
        BitImage be4 = new BitImage(getImage());
        float cur;
        for (int x = 0; x < getImage().getWidth(); x++) {
            for (int y = 0; y < getImage().getHeight(); y++) {
                cur = (r.nextFloat() * (max * 2)) - max;
                getImage().shade(x, y, cur);
            }
        }
        // The snapshot is taken before the loop, so the whole shading becomes one undo step.
        createUndo(be4);
        repaint();
        updatePreview();
    }
    /**
     * Snapshot taken at press and compared at release, so one press-drag-release becomes one undo
     * step.
     */
    BitImage oldimage;

    @Override
    public void mousePressed(MouseEvent e) {
        oldimage = new BitImage(getImage());
        // Any press marks the image unsaved, even a color pick.
        setSaved(false);
        // The middle button only picks a color, since none of the branches below act on it.
        if (e.getButton() == MouseEvent.BUTTON2) {
            setColorFromPoint(e.getPoint());
        }
        // Alt shades a single pixel: left uses a positive amount and right a negative one, and
        // Control makes the step ten times larger.
        if (e.isAltDown()) {
            Point p = e.getPoint();
            int x = (int) (p.x / propX);
            int y = (int) (p.y / propY);
            if (e.getButton() == MouseEvent.BUTTON1) {
                getImage().shade(x, y, (e.isControlDown() ? 0.01f : 0.001f));
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                getImage().shade(x, y, (e.isControlDown() ? -0.01f : -0.001f));
            }
            repaint((int) (x * propX), (int) (y * propY), (int) propX, (int) propY);
            updatePreview();
        } else if (e.isControlDown()) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                Point p = e.getPoint();
                getImage().floodFill((int) (p.x / propX), (int) (p.y / propY), color);
                repaint();
                updatePreview();
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                setColorFromPoint(e.getPoint());
            }
        } else if (e.getButton() == MouseEvent.BUTTON1) {
            process(e.getPoint());
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            clear(e.getPoint());
        }
        holding = e.getButton();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Turns everything changed since the press into one undo entry.
        createUndo(oldimage);
        oldimage = null;
        holding = -1;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Control alone does nothing on drag, so the fill or pick is not repeated; the dot is not
        // moved either.
        if (e.isControlDown() && !e.isAltDown()) {
            return;
        }
        if (e.isAltDown()) {
            Point p = e.getPoint();
            int x = (int) (p.x / propX);
            int y = (int) (p.y / propY);
            // Drag shading uses steps three times larger than at press (0.003 against 0.001, 0.03
            // against 0.01).
            if (holding == MouseEvent.BUTTON1) {
                getImage().shade(x, y, (e.isControlDown() ? 0.03f : 0.003f));
            } else if (holding == MouseEvent.BUTTON3) {
                getImage().shade(x, y, (e.isControlDown() ? -0.03f : -0.003f));
            }
            repaint((int) (x * propX), (int) (y * propY), (int) propX, (int) propY);
            updatePreview();
        } else if (holding == MouseEvent.BUTTON1) {
            process(e.getPoint());
        } else if (holding == MouseEvent.BUTTON3) {
            clear(e.getPoint());
        }
        updateDot(e.getPoint());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        updateDot(e.getPoint());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // The sentinel hides the brush dot.
        updateDot(OUTSIDE);
    }

    public void setBrushsize(byte brushsize) {
        // Repaints for the larger of the old and new size, so a shrinking dot's old cells are
        // cleared too.
        int oldsize = Math.max(brushsize, this.brushsize);
        this.brushsize = brushsize;
        repaint((int) (mouseLoc.x * propX - oldsize / 2 * propX), (int) (mouseLoc.y * propY - oldsize / 2 * propY), (int) (propX * oldsize + oldsize % 2), (int) (propY * oldsize + oldsize % 2));
    }

    public boolean isDrawBgUnder() {
        return drawBgUnder;
    }

    public void setDrawBgUnder(boolean drawBgUnder) {
        if (this.drawBgUnder != drawBgUnder) {
            this.drawBgUnder = drawBgUnder;
            repaint();
        }
    }

    public float getBackgroundAlpha() {
        return bgalpha;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Must be called after any file name change for the title to show the new name.
     */
    public void setSaved(boolean saved) {
        // The title is "* " when unsaved, then the program title, then the file name if there is
        // one. It is set on every call, since the file name can change while the state stays.
        mainframe.setTitle((!saved ? "* " : "") + Launcher.TITLE + (getFilename() != null ? " - " + getFilename().getName() : ""));
        this.saved = saved;
    }

    public Color getOutsideColor() {
        return outsideColor;
    }

    public void setOutsideColor(Color outsideColor) {
        this.outsideColor = outsideColor;
        repaint();
    }

    public boolean isPrewiewSimmulate() {
        return prewiewSimmulate;
    }

    public void setPrewiewSimmulate(boolean prewiewSimmulate) {
        // Takes effect on the next updatePreview call.
        this.prewiewSimmulate = prewiewSimmulate;

    }

    public BitImage getImage() {
        return image;
    }

    /**
     * Replaces the reference without repainting or updating the preview.
     */
    public void setImage(BitImage image) {
        this.image = image;
    }

    public File getFilename() {
        return filename;
    }

    public void setFilename(File filename) {
        // A non-null file also stores its canonical parent directory as lastfilelocation, where
        // the load and save dialogs open.
        this.filename = filename;
        if (filename == null) {
            return;
        }
        try {
            Settings.getInstance().setProperty("lastfilelocation", filename.getParentFile().getCanonicalPath());
        } catch (IOException ex) {
            System.out.println("Failed to update dir settings!");
        }
    }

}
