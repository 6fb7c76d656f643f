package raltanex.mcskinedit.classes;

import raltanex.mcskinedit.frames.CrashScreen;

/**
 * Handles uncaught exeptions. It passes them on to CrashScreen
 */
public class CustomErrorHandler implements Thread.UncaughtExceptionHandler {

    public void uncaughtException(Thread t, Throwable ex) {
        // Marks the report as uncaught and names the thread it came from.
        new CrashScreen("!!! UNCAUGHT !!!\nThread: " + t.toString() + "\n" + CrashScreen.exStr(ex), false);
    }
}
