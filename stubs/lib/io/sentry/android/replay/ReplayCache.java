// Stand-in for io.sentry.android.replay.ReplayCache (Sentry's session-replay module, not served here): the
// folder of one replay. The app's replay glue hands it to its frame store and persists the segment values
// (e.g. the screen at the segment's start) into it; they are kept in replay.ini, as key=value lines.
package io.sentry.android.replay;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class ReplayCache {
    private final File replayCacheDir;

    public ReplayCache(File replayCacheDir) {
        this.replayCacheDir = replayCacheDir;
    }

    public File getReplayCacheDir() { return replayCacheDir; }

    /** Stores value under key in replay.ini; a null value removes the key. */
    public synchronized void persistSegmentValues(String key, String value) {
        File file = new File(replayCacheDir, "replay.ini");
        Properties values = new Properties();
        try {
            replayCacheDir.mkdirs();
            if (file.exists()) {
                try (FileReader reader = new FileReader(file)) { values.load(reader); }
            }
            if (value == null) values.remove(key); else values.setProperty(key, value);
            try (FileWriter writer = new FileWriter(file)) { values.store(writer, null); }
        } catch (IOException ignored) {
            // Like the module itself: a replay whose values cannot be written is simply not resumed.
        }
    }
}
