package raltanex.mcskinedit.classes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

import raltanex.mcskinedit.frames.ProgramWindow;

/**
 * Handles load and saving of settings to a XML file
 */
public class Settings extends Properties {

    private static Settings instance = null;
    /**
     * Order is priority: loading reads the first file that opens, saving writes the first location
     * that opens.
     */
    private final static String[] locations = new String[]{ //There shouldn't be any collisions
        ProgramWindow.LOCATION + File.separator + "settings.xml", //Program location
        "settings.xml", //Working path
        System.getProperty("user.home") + File.separator + ".skinedit" + File.separator + "settings.xml" //User home path
    };

    /**
     * Returns the running instance
     *
     * @return this.instance
     */
    public static Settings getInstance() {
        // The first call loads; if no location can be read, the settings start empty.
        if (instance == null) {
            instance = new Settings();
            for (String l : locations) {
                try {
                    System.out.println("Trying to load " + l);
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(l));
                    instance.loadFromXML(in);
                    System.out.println("Success!");
                    break;
                } catch (IOException ex) {
                    System.out.println("Failed!");
                }
            }
        }
        return instance;
    }

    @Override
    public Object setProperty(String key, String value) {
        // The value is stored at once; every call starts a new thread that writes the whole
        // property set.
        super.setProperty(key, value);
        System.out.println("Saving settings...");
        new Thread(new Runnable() {

            public void run() {
                boolean success = false;
                // One thread writes at a time, so two saves never write the same file at once. A
                // file saved at an earlier location is read first on the next load.
                synchronized (locations) {
                    for (String l : locations) {
                        try {
                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(l));
                            storeToXML(out, "\nSkinEdit settings" + "\nAutomaticly generated at " + Calendar.getInstance().getTime().toString() + "\n"
                                    + "\nBe careful when editing this file - don't edit unless you know what you are doing!\n");
                            out.close();
                            success = true;
                            break;
                        } catch (IOException ex) {
                            System.out.println("Failed to save as " + l);
                        }
                    }
                }
                System.out.println((success) ? "Settings saved!" : "Couldn't save settings!");
            }
        }).start();
        // Always null, not the previous value.
        return null;
    }
}
