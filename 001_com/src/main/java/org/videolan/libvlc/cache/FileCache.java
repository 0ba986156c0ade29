/*
 * Base for the cache strategies: holds the content length and the input stream, and startFileCache
 * makes sure a stream exists, asking the InputStreamCallback for one opened at the given offset
 * when none is set. stopFileCache closes and drops the stream, so a later start, as subclasses do
 * on seek, gets a fresh one from the callback. read and seek are defaults that subclasses replace.
 */
package org.videolan.libvlc.cache;

import java.io.IOException;
import java.io.InputStream;

public abstract class FileCache {
    private InputStream inputStream;
    private long contentLength;
    private InputStreamCallback inputStreamCallback;

    public FileCache(long contentLength, InputStream inputStream) {
        this.contentLength = contentLength;
        this.inputStream = inputStream;
    }

    public void setInputStreamCallback(InputStreamCallback inputStreamCallback) {
        this.inputStreamCallback = inputStreamCallback;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public byte[] read() {
        // default returns an empty array
        return new byte[0];
    }

    public int seek(long position) {
        return 0;
    }

    public void startFileCache(long offset) throws IOException {
        // With neither a stream nor a callback there is no source of data.
        if (inputStream == null && inputStreamCallback == null) {
            throw new IllegalStateException("Doesn't know how to get an valid input stream");
        }
        if (inputStream == null && inputStreamCallback != null) {
            // The callback may return null, which the next check rejects.
            inputStream = inputStreamCallback.newInputStream(offset);
        }
        if (inputStream == null){
            throw new IllegalStateException("A valid input stream must be set");
        }
    }

    public void stopFileCache() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }
    }

    public interface InputStreamCallback {
        InputStream newInputStream(long offset);
    }
}
