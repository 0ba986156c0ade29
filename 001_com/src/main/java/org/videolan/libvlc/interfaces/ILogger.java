/*
 * Declares five logging methods, each taking a tag and a message and returning nothing.
 */
package org.videolan.libvlc.interfaces;

public interface ILogger {
    void v(String tag, String message);

    void d(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);
}
