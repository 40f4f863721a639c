/*
 * Thin wrapper that writes messages at info level under its tag. The root logger uses the tag
 * announcer.
 */
package logging;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public final class Logger {
    public static final Logger root = new Logger("announcer");

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.i(tag, message);
    }
}
