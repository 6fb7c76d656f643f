package raltanex.mcskinedit.classes;

import java.io.File;

import javax.swing.JMenuItem;

/**
 * A menu item that carries the file it stands for
 */
public class VMenuItem extends JMenuItem {

    private final File value;

    /**
     * Creates a new item
     *
     * @param text The text of the item
     * @param value The file of the item
     */
    public VMenuItem(String text, File value) {
        super(text);
        this.value = value;
    }

    /**
     * Returns the file of this item
     *
     * @return this.value
     */
    public File getValue() {
        return value;
    }
}
