/*
 * Runs a modal picker where PNG part images from the "parts" folder under ProgramWindow.LOCATION
 * can be moved between an available list on the right and a used list on the left, and reordered.
 * The result is previewed over a background image. show constructs the picker, and the constructor
 * blocks while the dialog is open; afterwards getAllImages combines whatever remains in the used
 * list. Ok keeps the list, while the X button or the window's close box asks for confirmation and
 * then clears it. Every button action ends by refreshing the preview.
 */
package raltanex.mcskinedit.frames;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import raltanex.mcskinedit.classes.BitImage;
import raltanex.mcskinedit.classes.PNGFilenameFilter;
import raltanex.mcskinedit.classes.PickerListItem;
import raltanex.mcskinedit.icons.ProgramIcon;
import raltanex.mcskinedit.panels.PreviewPane;

/**
 * A picker for the parts of the picture.
 */
public class PartsPicker implements ActionListener, WindowListener {

  private final JDialog frame;
  private final JPanel main;
  private final JList used;
  /**
   * Shown on the east side. Items leave it on add and are appended back to its end on remove, so
   * its order drifts from the folder order.
   */
  private final JList avaible;
  private final DefaultListModel usedData;
  private final DefaultListModel avaibleData;
  /**
   * Started just before the dialog is shown and stopped on Ok or confirmed close.
   */
  private final PreviewPane prew;
  /**
   * The background, whose width and height also size the combined overlay.
   */
  private final BitImage img;

  private PartsPicker(final JFrame owner, final BitImage img) {

    this.img = img;

    this.frame = new JDialog(owner, "SkinEdit PartsPicker", true);

    // Icons are applied from a separate thread, so the constructor carries on without waiting for
    // getProgramIcons.
    new Thread(new Runnable() {

      @Override
      public void run(
      ) {
        PartsPicker.this.frame.setIconImages(ProgramIcon
                                               .getProgramIcons());
      }
    }).start();

    // Closing the window does nothing by itself. windowClosing routes it through the "close"
    // command, so the confirmation always applies.
    this.frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    this.frame.addWindowListener(this);

    this.main = new JPanel(new BorderLayout());

    this.usedData = new DefaultListModel();
    this.used = new JList(this.usedData);
    this.avaibleData = this.getAvaible();
    this.avaible = new JList(this.avaibleData);
    this.prew = new PreviewPane();

    final JPanel buttonContainer = new JPanel(new GridLayout(0, 1, 2, 4));

    // The left-pointing arrow moves the selected available item into the used list on the left,
    // matching the layout below.
    JButton add = new JButton("˂");
    add.addActionListener(this);
    add.setActionCommand("add");
    buttonContainer.add(add);
    JButton remove = new JButton("˃");
    remove.addActionListener(this);
    remove.setActionCommand("remove");
    buttonContainer.add(remove);
    JButton up = new JButton("˄");
    up.addActionListener(this);
    up.setActionCommand("up");
    buttonContainer.add(up);
    JButton down = new JButton("˅");
    down.addActionListener(this);
    down.setActionCommand("down");
    buttonContainer.add(down);
    JButton ok = new JButton("Ok");
    ok.addActionListener(this);
    ok.setActionCommand("ok");
    buttonContainer.add(ok);
    JButton close = new JButton("X");
    close.addActionListener(this);
    close.setActionCommand("close");
    buttonContainer.add(close);

    final JScrollPane sUsed = new JScrollPane(this.used);
    final JScrollPane sAvaible = new JScrollPane(this.avaible);
    // The used list starts empty, so it copies the available list's preferred size to keep both
    // columns the same width.
    sUsed.setPreferredSize(sAvaible.getPreferredSize());

    this.main.add(sUsed, BorderLayout.WEST);
    this.main.add(buttonContainer, BorderLayout.CENTER);
    this.main.add(sAvaible, BorderLayout.EAST);

    final JPanel extra = new JPanel(new BorderLayout());
    extra.add(this.main, BorderLayout.WEST);
    extra.add(this.prew, BorderLayout.EAST);

    this.frame.add(extra);

    this.frame.pack();

    // The preview must start before setVisible, because on a modal dialog setVisible blocks until
    // the dialog is disposed.
    this.prew.start();

    this.frame.setVisible(true);

  }

  private DefaultListModel getAvaible(
  ) {
    final DefaultListModel def = new DefaultListModel();
    final File folder = new File(
      ProgramWindow.LOCATION + File.separator + "parts" + File.separator);

    // A missing folder, or a path that is a plain file, yields an empty available list instead of
    // an error.
    if (!folder.isDirectory()) {
      return def;
    }

    // Only files accepted by PNGFilenameFilter become items. listFiles makes no promise about
    // order.
    for (final File f : folder.listFiles(new PNGFilenameFilter())) {
      def.addElement(new PickerListItem(f));
    }

    return def;
  }

  public void actionPerformed(
    final ActionEvent e
  ) {
    final String cmd = e.getActionCommand();

    if (cmd.equals("add")) {
      int i = this.avaible.getSelectedIndex();

      if (i < 0) {
        return;
      }

      // The removed item goes to the end of the used list, which is then selected so the user sees
      // where it went.
      this.usedData.addElement(this.avaibleData.remove(i));

      this.used.setSelectedIndex(this.usedData.size() - 1);

      // The selection stays at the same index, which now holds the next item. If the last item was
      // taken it steps back one: with three items and index 2 removed, size becomes 2 and the
      // selection moves to 1.
      if (i == this.avaibleData.size()) {
        i--;
      }

      this.avaible.setSelectedIndex(i);
    } else if (cmd.equals("remove")) {
      int i = this.used.getSelectedIndex();

      if (i < 0) {
        return;
      }

      this.avaibleData.addElement(this.usedData.remove(i));

      if (i == this.usedData.size()) {
        i--;
      }

      this.used.setSelectedIndex(i);
    } else if (cmd.equals("up")) {
      final int i = this.used.getSelectedIndex();

      // i < 1 covers both no selection (-1) and the first item, which cannot move up.
      if (i < 1) {
        return;
      }

      this.usedData.add(i - 1, this.usedData.remove(i));

      this.used.setSelectedIndex(i - 1);
    } else if (cmd.equals("down")) {
      final int i = this.used.getSelectedIndex();

      // Rejects no selection and the last item, which has nowhere to move down to.
      if (i < 0 || i >= this.usedData.getSize() - 1) {
        return;
      }

      this.usedData.add(i + 1, this.usedData.remove(i));

      this.used.setSelectedIndex(i + 1);
    } else if (cmd.equals("close")) {

      if (JOptionPane.showConfirmDialog(
        this.frame,
        "Are you sure you want to close the window\n\nAll your added parts will be lost",
        "Confirm",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        System.out.println("STOPPED");
        this.prew.stop();
        this.frame.dispose();

        // Clearing after dispose means show, which resumes once the dialog closes, returns an
        // overlay with no parts.
        this.usedData.clear();
      }
    } else if (cmd.equals("ok")) {

      System.out.println("STOPPED");
      this.prew.stop();
      this.frame.dispose();

    } else {
      System.err.println("Unknown actioncommand " + cmd);
    }

    this.updatePreview();
  }

  /**
   * Walks the used list from last to first, so the item at the top of the list is appended last.
   */
  private BitImage getAllImages(
  ) {
    final BitImage total = new BitImage(this.img.getWidth(),
                                        this.img.getHeight());

    for (int i = this.usedData.size() - 1; i >= 0; i--) {
      total.append(((PickerListItem) this.usedData.get(i)).getBitImage());
    }

    return total;
  }

  private void updatePreview(
  ) {
    // The background comes first, then the combined parts; the flattened single array is what the
    // preview displays.
    final BitImage total = new BitImage(this.img);

    total.append(this.getAllImages());

    this.prew.setImage(total.getImageAsSingleArray());
  }

  /**
   * Shows the picker.
   *
   * @param parent the parent to set the picker
   * @param bg     the background
   *
   * @return the overlapping image
   */
  public static BitImage show(
    final JFrame parent,
    final BitImage bg
  ) {
    // The constructor returns only after the modal dialog closes, so getAllImages sees the final
    // used list, or an empty one after a confirmed close.
    final PartsPicker p = new PartsPicker(parent, bg);
    return p.getAllImages();
  }

  public void windowClosing(
    final WindowEvent e
  ) {
    // Sends the window's close box down the same confirm-and-clear path as the X button.
    this.actionPerformed(new ActionEvent(this, 1, "close"));
  }

  public void windowOpened(
    final WindowEvent e
  ) {

  }

  public void windowClosed(
    final WindowEvent e
  ) {

  }

  public void windowIconified(
    final WindowEvent e
  ) {

  }

  public void windowDeiconified(
    final WindowEvent e
  ) {

  }

  public void windowActivated(
    final WindowEvent e
  ) {

  }

  public void windowDeactivated(
    final WindowEvent e
  ) {

  }
}
