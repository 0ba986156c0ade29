/*
 * Holds one process-wide logger in a static field set by setLogger; log forwards to it, returning
 * -1 while none is set.
 */
package org.videolan.libvlc.util;

public class AndroidLogger {
    private static ILogger sLogger;

    private static int log(String tag, String message) {
        ILogger logger = sLogger;
        if (logger != null) {
            return logger.log(tag, message);
        }
        return -1;
    }

    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public interface ILogger {
        int log(String tag, String message);
    }
}
