package raltanex.mcskinedit.frames;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The box displayed in Controlls, listing the mouse and key controls.
 */
public class ControllsBox extends JDialog {

  private final JPanel main;

  /**
   * Creates a new controls box.
   *
   * @param owner the owner frame, also used to position the box
   */
  public ControllsBox(
    final JFrame owner
  ) {
    // Modal like the about box, so setVisible blocks until the box is closed.
    super(owner, "Controlls", true);
    this.setResizable(false);

    this.main = new JPanel(new GridLayout(0, 2, 8, 0));
    this.main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    this.add(this.main);

    this.addNote("Left mouse button", "Paint with the selected color");
    this.addNote("Right mouse button", "Erase");
    this.addNote("Ctrl + left mouse button", "Fill an area");
    this.addNote("Middle mouse button", "Pick a color");
    this.addNote("Ctrl + right mouse button", "Pick a color");
    this.addNote("Alt + left mouse button", "Lighten");
    this.addNote("Alt + right mouse button", "Darken");
    this.addNote("Ctrl + Alt + mouse button", "Lighten or darken more");
    this.addNote("1 - 9", "Brushsize");
    this.addNote("Ctrl + N / O / S", "New / Load / Save");
    this.addNote("Ctrl + Shift + S", "Save As");
    this.addNote("Alt + F4", "Exit");
    this.addNote("Ctrl + Z / Y", "Undo / Redo");
    this.addNote("Alt + S", "Add noise");
    this.addNote("Ctrl + P", "PartPicker");
    this.addNote("Ctrl + B", "Draw background behind image");
    this.addNote("Ctrl + T", "Use old behavior for previewer");
    this.addNote("Alt + Plus / 1 - 9 / 0", "Background Alpha 0% / 10 - 90% / 100%");

    this.pack();
    this.setLocationRelativeTo(owner);
    this.setVisible(true);
  }

  private void addNote(
    final String key,
    final String val
  ) {
    this.main.add(new JLabel(key + ": "));
    this.main.add(new JLabel(val));
  }
}
