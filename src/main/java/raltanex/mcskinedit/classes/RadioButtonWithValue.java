package raltanex.mcskinedit.classes;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item that carries a value, read back when it is chosen
 */
public class RadioButtonWithValue<T> extends JRadioButtonMenuItem {

    private final T value;

    /**
     * Creates a new unselected item
     *
     * @param text The text of the item
     * @param value The value of the item
     */
    public RadioButtonWithValue(String text, T value) {
        this(text, value, false);
    }

    /**
     * Creates a new item
     *
     * @param text The text of the item
     * @param value The value of the item
     * @param selected If the item starts selected
     */
    public RadioButtonWithValue(String text, T value, boolean selected) {
        super(text, selected);
        this.value = value;
    }

    /**
     * Returns the value of this item
     *
     * @return this.value
     */
    public T getValue() {
        return value;
    }
}
