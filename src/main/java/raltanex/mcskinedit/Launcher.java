package raltanex.mcskinedit;

import raltanex.mcskinedit.classes.CustomErrorHandler;
import raltanex.mcskinedit.frames.CrashScreen;
import raltanex.mcskinedit.frames.ProgramWindow;

/**
 * Launches the program
 */
public class Launcher {

    /**
     * Read once while TITLE is built at class load, so changing DEBUG later leaves TITLE unchanged
     * but still affects dbg.
     */
    public static boolean DEBUG = false;
    /**
     * Version string
     */
    public static final String VERSION = "alpha 3 pre 5";
    /**
     * Title of the program
     */
    public static final String TITLE = "SkinEdit - " + ((DEBUG)?"DEVELOPER ("+VERSION+")":VERSION);
    /**
     * Year of the release
     */
    public static final short YEAR = 2010;
    /**
     * Link to the program's thread on minecraftforum.net
     */
    public static final String FORUM = "http://www.minecraftforum.net/viewtopic.php?f=27&t=4843";

    /**
     * Main
     *
     * @param args No arguments are needed or supported
     */
    public static void main(String[] args) {
        //Handle uncaught exceptions
        try {
            // Installed before the window is built, so exceptions on any thread without its own
            // handler reach the crash screen.
            Thread.setDefaultUncaughtExceptionHandler(new CustomErrorHandler());
            new ProgramWindow(); //Launch window
        } catch (Exception ex) {
            // Only exceptions thrown while the window is being constructed on this thread land
            // here.
            new CrashScreen(CrashScreen.exStr(ex));
        }
    }

    /**
     * Writes to the normal outputstream if debug mode is active
     * @param obj Object to print
     */
    public static void dbg(Object obj){
        if (DEBUG) System.out.println(obj);
    }
}
