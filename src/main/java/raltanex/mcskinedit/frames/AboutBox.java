/*
 * Builds a modal, non-resizable dialog showing a logo image above a two-column grid of label and
 * value rows, then sizes, centres and shows itself, all inside the constructor. Because the dialog
 * is modal, the constructor does not return until the user closes it.
 */
package raltanex.mcskinedit.frames;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import raltanex.mcskinedit.Launcher;

/**
 * The about box displayed in About.
 */
public class AboutBox extends JDialog {

  private JPanel main;

  /**
   * Creates a new about box.
   *
   * @param owner the owner frame, also used to position the about box
   */
  public AboutBox(
    final JFrame owner
  ) {
    super(owner, "About", true);
    this.setLayout(new BorderLayout());
    this.setResizable(false);

    JPanel top = new JPanel();
    top.add(new JLabel(new ImageIcon(this.getClass().getResource("logo.png"))));

    this.add(top, BorderLayout.NORTH);

    this.main = new JPanel();
    // Zero rows with two columns lets the grid grow by one row per addNote call, since each call
    // adds exactly two components: a key cell and a value cell.
    this.main.setLayout(new GridLayout(0, 2));
    this.add(this.main, BorderLayout.SOUTH);

    this.addNote("Program", "Minecraft SkinEdit");
    this.addNote("Version", Launcher.VERSION);
    this.addNote("Creator", "Sam Rivers");
    this.addNote("Preview code", "voxelwright");

    this.pack();
    this.setSize(this.getSize().width + 8, this.getSize().height);
    // Position is set after pack and the width change so the final size is what gets centred over
    // the owner.
    this.setLocationRelativeTo(owner);
    this.setVisible(true);
  }

  private void addNote(
    final String key,
    final String val
  ) {
    // An empty key still adds a blank panel, so the value lands in the right-hand column instead
    // of shifting every later row by one cell.
    if (key.equals("")) {
      this.main.add(new JPanel());
    } else {
      this.main.add(new JLabel(key + ": "));
    }
    this.main.add(new JLabel(val));
  }
}
