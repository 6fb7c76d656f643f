/*
 * Lazily builds one shared list of the program icon in sizes 128, 64, 32, 24 and 16 pixels, loaded
 * from class-path resources named icon_ plus size plus px.png, and returns that same list on later
 * calls.
 */
package raltanex.mcskinedit.icons;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;

public class ProgramIcon {

    private static ArrayList<Image> icons = null;

    private ProgramIcon() {
    }

    public static ArrayList<Image> getProgramIcons() {
        if (icons == null) {
            icons = new ArrayList<>();
            addImageSize(128);
            addImageSize(64);
            addImageSize(32);
            addImageSize(24);
            addImageSize(16);

        }
        return icons;
    }

    private static void addImageSize(int size) {
        icons.add(Toolkit.getDefaultToolkit().getImage(ProgramIcon.class.getResource("icon_" + size + "px.png")));
    }
}
