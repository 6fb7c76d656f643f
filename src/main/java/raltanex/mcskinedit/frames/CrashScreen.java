/*
 * Shows a frame with an error report: the program title plus the given text, also printed to
 * standard error, in a read-only scrolling area. Its single button copies the report to the
 * clipboard and then tries to open the forum address in the browser. If a step fails, a dialog
 * asks the user to do it by hand. When crash is true, closing the frame exits the JVM. The static
 * exStr turns a Throwable into stack-trace text suitable for passing as err.
 */
package raltanex.mcskinedit.frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import raltanex.mcskinedit.Launcher;

/**
 * This is a crashscreen.
 */
public class CrashScreen extends JFrame implements ActionListener {

  /**
   * The text displayed here.
   */
  String text;

  /**
   * Creates a new crashscreen based upon a <code>String</code>.
   *
   * @param err the <code>String</code> with the error
   */
  public CrashScreen(
    final String err
  ) {
    // A single-argument call is treated as a crash, so closing this window ends the program.
    this(err, true);
  }

  /**
   * Creates a new crashscreen based upon a <code>String</code>.
   *
   * @param err   the <code>String</code> with the error
   * @param crash if closing this window exits the program
   */
  public CrashScreen(
    final String err,
    final boolean crash
  ) {
    // The same report string feeds standard error, the text area and, through the text field, the
    // clipboard.
    final String report = Launcher.TITLE + "\n" + err;
    System.err.println(report);

    final String title = crash ? "Crash" : "Unexpected error";

    this.setTitle(title + ": " + Launcher.TITLE);
    final JPanel pane = new JPanel(new BorderLayout());
    this.add(pane);

    final JPanel ep = new JPanel(new BorderLayout());
    ep.add(new JLabel("SkinEdit encountered a problem!"),
           BorderLayout.NORTH);
    ep.add(
      new JLabel(
        "Please report this " + title.toLowerCase()
          + " at the forum together with the error message"),
      BorderLayout.SOUTH);

    pane.add(ep, BorderLayout.NORTH);

    final JTextArea errorarea = new JTextArea(report, 10, 50);
    errorarea.setEditable(false);
    errorarea.setLineWrap(true);
    errorarea.setBackground(Color.BLACK);
    errorarea.setForeground(Color.RED);
    pane.add(new JScrollPane(errorarea), BorderLayout.CENTER);

    final JButton button = new JButton(
      "Copy and go to forum topic");
    button.addActionListener(this);
    pane.add(button, BorderLayout.SOUTH);

    // With crash false the frame keeps JFrame's default close behaviour, which only hides it, so
    // the program keeps running.
    if (crash) {
      this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    this.pack();
    this.setLocationRelativeTo(null);
    this.setVisible(true);

    // Assigned after setVisible; displayForum reads it only when the button is pressed.
    this.text = report;
  }

  private void displayForum() {

    try {

      // A clipboard failure is reported but does not stop the browser step below.
      final StringSelection stringSelection =
        new StringSelection(this.text);
      Toolkit.getDefaultToolkit().getSystemClipboard()
             .setContents(stringSelection, null);

    } catch (final Exception ex) {

      JOptionPane.showMessageDialog(
        this,
        "Couldn't copy to clipboard, please do this manually!");

    }

    // isDesktopSupported is checked first because Desktop.getDesktop throws on platforms without
    // desktop support.
    final Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
    if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

      try {

        final URI uri = new URI(Launcher.FORUM);
        desktop.browse(uri);

      } catch (final Exception ex) {
        // An input dialog is used so the forum address appears as the field's initial value, which
        // the user can select and copy.
        JOptionPane.showInputDialog(
          this,
          "Couldn't open your browser, please use this link to go to the forum",
          Launcher.FORUM);
      }

    } else {

      JOptionPane.showInputDialog(
        this,
        "Couldn't open your browser, please use this link to go to the forum",
        Launcher.FORUM);

    }

  }

  public void actionPerformed(
    final ActionEvent e
  ) {
    this.displayForum();
  }

  /**
   * Generates a readable version of the throwable.
   *
   * @param ex the <code>Throwable</code> to read
   *
   * @return the readable string
   */
  public static String exStr(
    final Throwable ex
  ) {
    // Produces, for example, "java.lang.IllegalStateException: bad\n        at
    // pkg.Cls.run(Cls.java:12)\n". Only this throwable's own frames are listed, not those of its
    // causes. An unknown file name prints as "null".
    String ret = ex + "\n";
    for (final StackTraceElement s : ex.getStackTrace()) {
      ret +=
        "        at " + s.getClassName() + "." + s.getMethodName() + "("
          + s.getFileName() + ":" + s.getLineNumber() + ")\n";
    }
    return ret;
  }
}
