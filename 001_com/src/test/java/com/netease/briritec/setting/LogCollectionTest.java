/*
 * Checks that an entry written through Ln ends up in the zipped files FeedbackLogFileCollector
 * gathers, and that FeedbackLogger.getUploadFiles picks only the newest files named with the xlog_
 * prefix. A @Before step reopens the Xlog appender on this test's cache and feedback folders, so
 * both tests write into folders that exist in this run. The first test then unzips each collected
 * file through the unzipped helper to search for its marker text.
 */
package com.netease.briritec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.briritec.feedback.FeedbackLogFileCollector;
import com.netease.briritec.feedback.FeedbackLogger;
import com.netease.briritec.log.Ln;
import com.netease.briritec.utils.ContextUtils;
import com.tencent.mars.xlog.Xlog;

import android.content.Context;
import com.velrezo.feedback.FeedbackLogFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What Ln writes reaches the log files that feedback gathers, and the gathering rules. */
@RunWith(RobolectricTestRunner.class)
public class LogCollectionTest {

    /**
     * Appends the bytes of every entry in the archive to one buffer and decodes them as UTF-8, so
     * a search over the result finds text whichever entry holds it; an archive with no entries
     * yields an empty string.
     */
    private static String unzipped(File zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (in.getNextEntry() != null) in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The logger is one per process, but each Robolectric test gets new app folders: point its appender at this test's, as its start does. */
    @Before
    public void logFilesInThisTestsFolders() {
        Context app = RuntimeEnvironment.getApplication();
        // Called before getFeedbackDir is read; its return value is not used.
        FeedbackLogger.Companion.getInstance();
        FeedbackLogger.Companion.getFeedbackDir().mkdirs(); // a phone where the log has been flushed before (a missing folder yields no logs)
        // The cache folder goes in as the first path and the feedback folder as the second; the
        // name prefix xlog_ followed by the process name is the prefix the second test expects
        // every picked file to carry.
        Xlog.appenderOpen(0, Xlog.AppednerModeAsync, new File(app.getCacheDir(), "xlog").getAbsolutePath(),
                FeedbackLogger.Companion.getFeedbackDir().getAbsolutePath(), "xlog_" + ContextUtils.INSTANCE.getProcessName(), 0);
    }

    @Test
    public void lnEntryIsCollectedForFeedback() throws Exception {
        // A marker unlikely to appear elsewhere, so finding it in an unzipped file shows this very
        // entry was written and collected.
        Ln.info("SettingsTest", "entry-for-feedback-4711");
        List<FeedbackLogFile> files = FeedbackLogFileCollector.INSTANCE.collect();
        boolean found = false;
        for (FeedbackLogFile f : files) {
            // Every collected file must be a zip, checked before it is unzipped; the show name is
            // the assertion message.
            assertTrue(f.getShowName(), f.getFile().getName().endsWith(".zip"));
            if (unzipped(f.getFile()).contains("entry-for-feedback-4711")) found = true;
        }
        // Holds only if at least one collected archive contained the marker.
        assertTrue("Ln entry in a collected log file", found);
    }

    @Test
    public void collectsTheFiveNewestLogsAndSkipsOtherFiles() throws Exception {
        FeedbackLogger.Companion.getInstance();
        File dir = FeedbackLogger.Companion.getFeedbackDir();
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Seven old logs, each a day newer than the last: i = 0 is 10 days old (now minus 10 ×
        // 86,400,000 ms), i = 6 is 4 days old.
        for (int i = 0; i < 7; i++) {
            File old = new File(dir, "xlog_old" + i + ".xlog");
            Files.write(old.toPath(), ("old " + i).getBytes(StandardCharsets.UTF_8));
            old.setLastModified(now - 86_400_000L * (10 - i));
        }
        // Lacks the xlog_ prefix, so it must not be picked.
        Files.write(new File(dir, "notes.bin").toPath(), new byte[] {1});
        // Writes to the current log so it is newer than all seven old ones.
        Ln.info("SettingsTest", "newest");

        // Five xlog_ files that are none of old0 to old2, the three oldest, leaves old3 to old6
        // plus at least one newer log written through Ln.
        List<File> files = FeedbackLogger.Companion.getInstance().getUploadFiles(true, false);
        assertEquals(5, files.size());
        for (File f : files) {
            assertTrue(f.getName(), f.getName().startsWith("xlog_"));
            assertTrue(f.getName(), !f.getName().equals("xlog_old0.xlog") && !f.getName().equals("xlog_old1.xlog")
                    && !f.getName().equals("xlog_old2.xlog"));
        }
    }
}
