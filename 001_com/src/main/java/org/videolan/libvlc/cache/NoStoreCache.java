/*
 * Reads straight from the input stream without a temp file, returning up to 4096 bytes per call.
 * seek closes the stream and reopens it through the base class at the new position, which needs an
 * InputStreamCallback because the stream is now null.
 */
package org.videolan.libvlc.cache;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NoStoreCache extends FileCache {
    private static final String TAG = "NoStoreCache";

    public NoStoreCache(long contentLength, InputStream inputStream) {
        super(contentLength, inputStream);
    }

    @Override
    public void startFileCache(long offset) throws IOException {
        super.startFileCache(offset);
    }

    @Override
    public byte[] read() {
        try {
            if (getInputStream() != null) {
                byte[] temp = new byte[4096];
                int realRead = getInputStream().read(temp);
                // End of stream gives an empty array, and a zero-byte read falls through to the
                // base class, which also returns an empty array.
                if (realRead == -1) {
                    return new byte[0];
                } else if (realRead > 0) {
                    return Arrays.copyOfRange(temp, 0, realRead);
                }
            }
        } catch (Throwable e) {
            SentryLogcatAdapter.e(TAG, "read: ", e);
        }
        return super.read();
    }

    @Override
    public int seek(long position) {
        stopFileCache();
        try {
            startFileCache(position);
            return 0;
        } catch (IOException e) {
            SentryLogcatAdapter.e(TAG, "seek: ", e);
        }
        return -1;
    }
}
