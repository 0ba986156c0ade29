/*
 * Buffers content in consecutive temp-file slices of about 80MB instead of a ring: the writer
 * thread appends chunks to the file until it has fetched 80MB, then stops but leaves the file open
 * for reading. read() returns chunks of up to 4096 bytes from cacheReadPointer and, on reaching
 * the end of the file, reconnects from the current read offset, which starts a new slice. seek()
 * maps a content position into the current slice, using streamOffset minus the file length as the
 * slice start, and reconnects when the target is outside the slice. Offsets and pointers are
 * shared under LOCK.
 */
package org.videolan.libvlc.cache;

import android.util.Log;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleFileCache extends FileCache {
    private static final String TAG = "SliceFileCache";
    /**
     * Size cap of one slice; the writer stops once this many bytes have been fetched since the
     * last start.
     */
    private static final int MAX_FILE_CACHE_LENGTH = 80 * 1024 * 1024;
    // The max distance a seek may go beyond the stream offset before a new connection is created.
    private static final int NEED_TO_SEEK_GAP = 32 * 1024 * 1024;

    private File tempFile;
    private RandomAccessFile randomAccessFile;
    private long readOffset = 0;
    private long streamOffset = 0;
    private long streamFetchLength = 0;
    private long oldSeekPosition = 0;
    private final Object LOCK = new Object();
    private final AtomicBoolean needStopCache = new AtomicBoolean(false);
    private CountDownLatch stopCacheLatch;

    private long cacheReadPointer = 0;
    private long cacheWritePointer = 0;

    public SimpleFileCache(long contentLength, InputStream inputStream) {
        super(contentLength, inputStream);
    }

    @Override
    public byte[] read() {
        synchronized (LOCK) {
            try {
                // Waits only while fewer than 4096 unread bytes have been fetched, the content end
                // is more than 4096 bytes away and the slice is below its cap, so a short tail or
                // a full slice is read without waiting.
                while (readOffset + 4096 >= streamOffset && readOffset + 4096 < getContentLength()
                        && randomAccessFile.length() < MAX_FILE_CACHE_LENGTH) {
                    LOCK.wait(256);
                }
                randomAccessFile.seek(cacheReadPointer);
                byte[] temp = new byte[4096];
                int realRead = randomAccessFile.read(temp);
                // -1 means cacheReadPointer is at or past the file end; this class returns null
                // here, not an empty array.
                if (realRead == -1) {
                    if (readOffset + realRead >= getContentLength()) {
                        stopFileCache();
                    }
                    return null;
                }
                readOffset += realRead;
                cacheReadPointer += realRead;

                // Reached the end of the cached slice: reconnect from the current read offset.
                if (cacheReadPointer >= randomAccessFile.length()) {
                    SentryLogcatAdapter.i(TAG, "read: wrap r = " + cacheReadPointer + ", w = " + cacheWritePointer + ", flen =  " + randomAccessFile.length() + " readoff = " + readOffset);
                    cacheReadPointer = 0;
                    if (readOffset < getContentLength()) {
                        // stopFileCache() is called while LOCK is held; it detects this and waits
                        // on LOCK, so the writer can still take the lock and finish.
                        stopFileCache();
                        startFileCache(readOffset);
                    }
                }

                LOCK.notifyAll();
                return Arrays.copyOfRange(temp, 0, realRead);
            } catch (Throwable e) {
                SentryLogcatAdapter.e(TAG, "read: ", e);
            }
        }
        // Returned after an exception, so callers get null both for failures and at the end of the
        // file.
        return null;
    }

    @Override
    public int seek(long position) {
        try {
            boolean needCreateConnection;
            synchronized (LOCK) {
                // The slice holds every byte from its start offset up to streamOffset. For
                // example, a slice started at 100MB with 20MB fetched gives sStart 100MB, so
                // seek(110MB) sets the read pointer to 10MB.
                long sStart = streamOffset - randomAccessFile.length();
                cacheReadPointer = position - sStart;
                // Only for a full slice whose pointer lands at or past the cap is the pointer
                // reduced modulo the file length.
                if (randomAccessFile.length() >= MAX_FILE_CACHE_LENGTH && cacheReadPointer >= MAX_FILE_CACHE_LENGTH) {
                    cacheReadPointer = cacheReadPointer % randomAccessFile.length();
                }
                // A negative pointer means the target lies before the slice start.
                needCreateConnection = cacheReadPointer < 0 || position > streamOffset + NEED_TO_SEEK_GAP;
                // Also reconnects when the target is at or past the fetched end of a full slice,
                // since that slice's writer has stopped, or lies beyond the slice cap.
                needCreateConnection = needCreateConnection || (position >= streamOffset && (randomAccessFile.length() >= MAX_FILE_CACHE_LENGTH || position - sStart >= MAX_FILE_CACHE_LENGTH));
                Log.d(TAG, "seek = " + position + ", soffet = " + streamOffset + ", sstart = " + sStart + ", r = " + cacheReadPointer + ", w = " + cacheWritePointer + ", flen = " + randomAccessFile.length());
            }
            if (needCreateConnection) {
                stopFileCache();
                Log.d(TAG, "seek: new connection for offset = " + position + ", cache size = " + MAX_FILE_CACHE_LENGTH);
                startFileCache(position);
            } else {
                synchronized (LOCK) {
                    // Inside the slice only the logical position moves; read() waits for the
                    // writer if the target has not been fetched yet.
                    this.readOffset = position;
                }
            }
            oldSeekPosition = position;
            return 0;
        } catch (Throwable e) {
            SentryLogcatAdapter.e(TAG, "seek: ", e);
        }
        return -1;
    }

    @Override
    public void startFileCache(long offset) throws IOException {
        super.startFileCache(offset);
        needStopCache.set(false);
        stopCacheLatch = new CountDownLatch(1);
        // create cache temp file
        streamOffset = offset;
        readOffset = offset;
        streamFetchLength = 0;
        cacheWritePointer = 0;
        cacheReadPointer = 0;
        // Each start writes into a fresh temp file with all pointers at 0, so a slice always
        // begins at file index 0.
        tempFile = File.createTempFile("vlc_http_", ".cache");
        tempFile.deleteOnExit();
        Log.d(TAG, "startFileCache: " + tempFile.getAbsoluteFile());
        randomAccessFile = new RandomAccessFile(tempFile, "rw");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isStreamEnd = false;
                byte[] temp = new byte[4096];
                try {
                    while (!needStopCache.get()) {
                        // The blocking stream read happens outside LOCK, so read() and seek() are
                        // not held up by network waits.
                        int realRead = getInputStream().read(temp);
                        if (realRead == -1) {
                            isStreamEnd = true;
                            SentryLogcatAdapter.i(TAG, "http read, reach end of stream contentLength = " + getContentLength() + ", fileLength = " + randomAccessFile.length());
                            break;
                        }
                        if (realRead == 0) {
                            continue;
                        }
                        synchronized (LOCK) {
                            // Writing continues while fewer than 80MB have been fetched, so the
                            // last stored chunk can take the file up to 4095 bytes past 80MB. The
                            // chunk read after that is not stored, and read() later fetches from
                            // readOffset again.
                            if (streamFetchLength < MAX_FILE_CACHE_LENGTH) {
                                randomAccessFile.seek(cacheWritePointer);
                                randomAccessFile.write(temp, 0, realRead);
                                streamOffset += realRead;
                                streamFetchLength += realRead;
                                cacheWritePointer += realRead;
                                LOCK.notifyAll();
                            } else {
                                // slice is full: stop fetching but keep the file open for reading
                                isStreamEnd = true;
                                break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    SentryLogcatAdapter.e(TAG, "run: ", e);
                } finally {
                    // A full slice or the stream end leaves the file open for read(); on stop or
                    // error the writer closes it.
                    if (randomAccessFile != null && !isStreamEnd) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            SentryLogcatAdapter.e(TAG, "run: ", e);
                        }
                    }
                    if (stopCacheLatch != null) {
                        stopCacheLatch.countDown();
                    }
                }
            }
        }).start();
    }

    @Override
    public void stopFileCache() {
        try {
            needStopCache.set(true);
            if (stopCacheLatch != null) {
                if (Thread.holdsLock(LOCK)) {
                    // Release LOCK while waiting so the writer can finish its current chunk.
                    while (stopCacheLatch.getCount() > 0) {
                        LOCK.wait(256);
                    }
                } else {
                    // Callers that do not hold LOCK, such as seek(), block until the writer counts
                    // down the latch.
                    stopCacheLatch.await();
                }
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        } catch (Throwable e) {
            SentryLogcatAdapter.e(TAG, "stopFileCache: ", e);
        }
        // Closes and drops the input stream so the next startFileCache opens a new one through the
        // callback.
        super.stopFileCache();
    }
}
