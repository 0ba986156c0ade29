// Stand-in for libVLC's Media: the location to play and its options. Nothing is demuxed; the
// stand-in MediaPlayer opens the location through the program's OkClient/SmbClient bridges.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Media {
    public static class Stats {
        /** Counted by the stand-in player once per playing tick (it renders nothing). */
        public int displayedPictures;
        public int readBytes;
        public float inputBitrate;
        public int demuxReadBytes;
    }

    public static class VideoTrack {
        public int width;
        public int height;
        public int orientation;
    }

    public static class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }
    }

    private final LibVLC mLibVLC;
    private final Uri mUri;
    private final List<String> mOptions = new ArrayList<>();
    private final Map<String, String> mMetaExtra = new HashMap<>();
    final Stats mStats = new Stats();
    private boolean mHwDecoder = true;

    public Media(LibVLC libVLC, Uri uri) {
        mLibVLC = libVLC;
        mUri = uri;
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
    }

    public Uri getUri() {
        return mUri;
    }

    public LibVLC getLibVLC() {
        return mLibVLC;
    }

    public void addOption(String option) {
        mOptions.add(option);
    }

    public List<String> getOptions() {
        return mOptions;
    }

    /**
     * The force flag is ignored and no option is added here, unlike libVLC, which turns this
     * choice into codec options on the media.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        mHwDecoder = enabled;
    }

    public boolean isHWDecoderEnabled() {
        return mHwDecoder;
    }

    public String getMetaExtra(String name) {
        return mMetaExtra.get(name);
    }

    void setMetaExtra(String name, String value) {
        mMetaExtra.put(name, value);
    }

    public Stats getStats() {
        return mStats;
    }

    /**
     * Does nothing here, whereas libVLC's release drops a reference to the native media.
     */
    public void release() {
    }
}
