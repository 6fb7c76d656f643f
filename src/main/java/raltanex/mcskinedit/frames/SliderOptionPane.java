package raltanex.mcskinedit.frames;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

/**
 * A modal dialog that lets the user choose a value with a slider.
 */
public class SliderOptionPane {

  private SliderOptionPane() {
  }

  /**
   * Shows the dialog.
   *
   * @param parent the owner frame, also used to position the dialog
   *
   * @return the value of the slider, from 0 to 100, when the dialog is closed
   */
  public static float show(
    final JFrame parent
  ) {
    final JSlider slider = new JSlider(0, 100, 50);
    slider.setMajorTickSpacing(25);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);

    // Blocks until the dialog is closed.
    JOptionPane.showMessageDialog(parent, slider, "Add noise",
                                  JOptionPane.PLAIN_MESSAGE);

    return slider.getValue();
  }
}
