/*
 * Alternative edit area that draws a BitImage with the background image behind or over it, then
 * outlines a 12 by 12 square at the top left in the first current color. Its only constructor
 * always throws UnsupportedOperationException.
 */
package raltanex.mcskinedit.panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;

import raltanex.mcskinedit.classes.BitImage;

public class EditAreaNew extends JComponent {

    private boolean drawBackgroundBehindImage = false;
    private Image backgroundImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("background.png"));
    private BitImage image = new BitImage(64, 32);
    private Color[] curColors = new Color[2];

    public EditAreaNew(JFrame frame, JColorChooser col, PreviewPane prew) {
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void paint(Graphics g) {
        if (drawBackgroundBehindImage) {
            g.drawImage(backgroundImage, 0, 0, this);
        }
        // Passes the background width divided by 64, truncated, to getImage; a 640-wide background
        // gives 10.
        g.drawImage(image.getImage(backgroundImage.getWidth(this) / 64), 0, 0, this);
        if (!drawBackgroundBehindImage) {
            g.drawImage(backgroundImage, 0, 0, this);
        }
        g.setColor(curColors[0]);
        g.drawRect(0, 0, 12, 12);
    }
}
