package raltanex.mcskinedit.classes;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Represent an item in the lists of the PartsPicker
 */
public class PickerListItem {

    private File file;
    private String name;
    private BitImage bit;

    /**
     * Creates a new PickerListItem based on the input file
     *
     * @param file The file that cooresponds with this item
     */
    public PickerListItem(File file) {
        this.file = file;
        // "MY_SKIN.png" becomes "My skin". The name must contain a dot with at least one character
        // before it, or this throws.
        name = file.getName().toLowerCase().replaceAll("_", " ");
        name = name.substring(0, name.lastIndexOf("."));
        name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the file that corresponds with this item
     *
     * @return this.file
     */
    public File getFile() {
        return file;
    }

    /**
     * Returns the BitImage made from this.file If an image not already was made
     * from the file it automaticly does this so if you just call this once
     * you shouldn't have to make any extra calls to make the image. However for
     * safety reasons call new SwingWorker < BitImage, Object > () that calls
     * this method and run that to make the image if an image not already is
     * made.
     *
     * @return The requested BitImage
     */
    public BitImage getBitImage() {
        try {
            // Loaded only on the first call and cached afterwards.
            if (bit == null) {
                bit = BitImage.getFromFile(file.toURI().toURL());
            }
            // Runs on every call, cached image included. After a MalformedURLException, bit stays
            // null and null is returned.
            bit.alphaFix();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        return bit;
    }
}
