/*
 * Streams content through a 64MB temp file used as a ring buffer. startFileCache opens the input
 * stream and starts a writer thread that copies chunks of up to 4096 bytes into the file at
 * cacheWritePointer, while read() hands out chunks of up to 4096 bytes from cacheReadPointer. Both
 * sides share streamOffset, readOffset and the two file pointers under LOCK, and wake each other
 * with notifyAll. The writer blocks rather than get more than the ring size ahead of the reader,
 * so unread bytes are not overwritten. seek() either moves the read pointer inside the cached
 * window or stops the writer and restarts the fetch at the new position.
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

public class CircularFileCache extends FileCache {
    private static final String TAG = "CircularFileCache";
    // The cache size, 64MB
    private static final int MAX_FILE_CACHE_LENGTH = 64 * 1024 * 1024;
    // The max distance a seek may go beyond the stream offset before a new connection is created.
    private static final int NEED_TO_SEEK_GAP = 32 * 1024 * 1024;

    private File tempFile;
    private RandomAccessFile randomAccessFile;
    /**
     * Content position of the next byte read() will return; set by seek() and startFileCache().
     */
    private long readOffset = 0;
    /**
     * Content position just past the last byte the writer has stored; the writer keeps
     * streamOffset - readOffset at most MAX_FILE_CACHE_LENGTH.
     */
    private long streamOffset = 0;
    private long streamFetchLength = 0;
    private final Object LOCK = new Object();
    /**
     * needStopCache asks the writer thread to leave its loop; stopCacheLatch is counted down once
     * that thread has finished, and each start creates a new latch.
     */
    private final AtomicBoolean needStopCache = new AtomicBoolean(false);
    private CountDownLatch stopCacheLatch;

    /**
     * File positions in the ring; the writer wraps its pointer to 0 at the ring end, and read()
     * wraps its pointer when it reaches the file length.
     */
    private long cacheReadPointer = 0;
    private long cacheWritePointer = 0;

    public CircularFileCache(long contentLength, InputStream inputStream) {
        super(contentLength, inputStream);
    }

    @Override
    public byte[] read() {
        synchronized (LOCK) {
            try {
                // Waits until at least 4096 bytes past readOffset, or the whole content, have been
                // fetched, or until the fetch thread has exited; the 256ms timeout rechecks even
                // without a notify.
                while (readOffset + 4096 >= streamOffset && streamOffset < getContentLength() && stopCacheLatch.getCount() > 0) {
                    LOCK.wait(256);
                }
                // Near the end of the file fewer than 4096 bytes may come back; the next call then
                // starts after the wrap below.
                randomAccessFile.seek(cacheReadPointer);
                byte[] temp = new byte[4096];
                int realRead = randomAccessFile.read(temp);
                // -1 means the read pointer is at or past the end of the file, for example when
                // seek() placed it beyond what has been written; an empty array is returned.
                if (realRead == -1) {
                    if (readOffset + realRead >= getContentLength()) {
                        stopFileCache();
                    }
                    return new byte[0];
                }
                readOffset += realRead;
                cacheReadPointer += realRead;
                // Once the file has grown to the full 64MB this is the ring end, and the reader
                // continues at file position 0, where the writer went on after its own wrap.
                if (cacheReadPointer >= randomAccessFile.length()) {
                    SentryLogcatAdapter.i(TAG, "read: wrap r = " + cacheReadPointer + ", w = " + cacheWritePointer + ", flen =  " + randomAccessFile.length());
                    cacheReadPointer = 0;
                }
                // Wakes the writer, which may be waiting for the reader to free ring space.
                LOCK.notifyAll();
                return Arrays.copyOfRange(temp, 0, realRead);
            } catch (Throwable e) {
                SentryLogcatAdapter.e(TAG, "read: ", e);
            }
        }
        // Reached only after an exception; the base class returns an empty array.
        return super.read();
    }

    @Override
    public int seek(long position) {
        try {
            boolean needCreateConnection;
            synchronized (LOCK) {
                // sStart is the stream position at file index 0 since the writer's last wrap, e.g.
                // streamOffset 10MB with the write pointer at 10MB gives sStart 0, so seek(4MB) sets
                // the read pointer to 4MB.
                long sStart = streamOffset - cacheWritePointer;
                Log.d(TAG, "seek = " + position + ", soffet = " + streamOffset + ", sstart = " + sStart + ", r = " + cacheReadPointer + ", w = " + cacheWritePointer + ", flen = " + randomAccessFile.length());
                cacheReadPointer = position - sStart;
                // Positions before sStart that are still in the file map to the older part of the
                // ring; pointers landing past the ring size wrap around.
                if (cacheReadPointer < 0 && position >= streamOffset - randomAccessFile.length()) {
                    cacheReadPointer += randomAccessFile.length();
                }
                if (cacheReadPointer >= MAX_FILE_CACHE_LENGTH) {
                    cacheReadPointer = cacheReadPointer % MAX_FILE_CACHE_LENGTH;
                }
                // Positions before the cached range or more than 32MB past the fetched end need a new
                // stream; anything else is served by the running fetch, with read() waiting for
                // the bytes.
                needCreateConnection = cacheReadPointer < 0 || position > streamOffset + NEED_TO_SEEK_GAP;
            }
            if (needCreateConnection) {
                stopFileCache();
                Log.d(TAG, "seek: new connection for offset = " + position + ", cache size = " + MAX_FILE_CACHE_LENGTH);
                // startFileCache resets both offsets and both pointers to the new position and
                // writes into a new temp file, so the old cached data is dropped.
                startFileCache(position);
            } else {
                synchronized (LOCK) {
                    // Set under LOCK so read() and the writer's space check see this offset
                    // together with the read pointer computed above.
                    this.readOffset = position;
                }
            }
            return 0;
        } catch (Throwable e) {
            SentryLogcatAdapter.e(TAG, "seek: ", e);
        }
        // Returns -1 if the reconnect or any file access failed, 0 otherwise.
        return -1;
    }

    @Override
    public void startFileCache(long offset) throws IOException {
        // The base class obtains a stream, via the callback if none is set, or throws
        // IllegalStateException; this must happen before the writer calls getInputStream().
        super.startFileCache(offset);
        needStopCache.set(false);
        stopCacheLatch = new CountDownLatch(1);
        // create cache temp file
        streamOffset = offset;
        readOffset = offset;
        streamFetchLength = 0;
        cacheWritePointer = 0;
        cacheReadPointer = 0;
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
                        // The blocking stream read happens outside LOCK, so read() and seek() can
                        // proceed while the writer waits for network data.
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
                            // Back-pressure: for example, with 64MB - 1000 bytes unread, a
                            // 4096-byte chunk waits until the reader has consumed at least 3096
                            // bytes; the stop flag is rechecked after each 512ms wait.
                            while (streamOffset - readOffset + realRead > MAX_FILE_CACHE_LENGTH) {
                                LOCK.wait(512);
                                if (needStopCache.get()) {
                                    return;
                                }
                            }
                            int index = 0;
                            int len = realRead;
                            // split the write when it crosses the end of the ring buffer
                            if (cacheWritePointer + realRead > MAX_FILE_CACHE_LENGTH) {
                                randomAccessFile.seek(cacheWritePointer);
                                // Example: with the write pointer 1000 bytes before the ring end,
                                // the first 1000 bytes fill the tail, and the remaining 3096 bytes
                                // are written from position 0.
                                len = (int) (MAX_FILE_CACHE_LENGTH - cacheWritePointer);
                                randomAccessFile.write(temp, 0, len);
                                cacheWritePointer = 0;
                                index = len;
                                len = realRead - len;
                            }
                            randomAccessFile.seek(cacheWritePointer);
                            randomAccessFile.write(temp, index, len);
                            // streamOffset advances by the whole chunk, while cacheWritePointer
                            // advances only by the part written after any wrap.
                            streamOffset += realRead;
                            streamFetchLength += realRead;
                            cacheWritePointer += len;
                            // A chunk that ends exactly at the ring end skips the split branch and
                            // is wrapped here instead.
                            if (cacheWritePointer >= MAX_FILE_CACHE_LENGTH) {
                                cacheWritePointer = 0;
                            }
                            LOCK.notifyAll();
                        }
                    }
                } catch (Throwable e) {
                    SentryLogcatAdapter.e(TAG, "run: ", e);
                } finally {
                    // At the end of the stream the file stays open so read() can drain what is
                    // left; on stop or error the writer closes it.
                    if (randomAccessFile != null && !isStreamEnd) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            SentryLogcatAdapter.e(TAG, "run: ", e);
                        }
                    }
                    // Counting down releases stopFileCache() and makes read() stop waiting for
                    // more data.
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
            // The writer sees this flag only between chunks or while waiting for ring space, so a
            // blocked network read delays the latch.
            needStopCache.set(true);
            if (stopCacheLatch != null) {
                stopCacheLatch.await();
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
        // Closes the input stream after the writer has exited and sets it to null, so the next
        // start asks the callback for a fresh stream.
        super.stopFileCache();
    }
}
