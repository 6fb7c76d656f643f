package raltanex.mcskinedit.classes;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts PNG files, whatever the case of the ".png" ending
 */
public class PNGFilenameFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".png") && new File(dir, name).isFile();
    }
}
