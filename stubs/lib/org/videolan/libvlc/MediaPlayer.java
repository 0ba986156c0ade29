// Stand-in for libVLC's MediaPlayer. libVLC is a native player that is not run here: this plain
// class renders nothing. It opens the media as native VLC does, pulling the bytes of http(s) media
// through the program's own OkClient bridge and of smb media through SmbClient (local files, open
// descriptors (fd://N) and content URIs are read directly), paces the reads at a nominal bitrate, and reports on the main
// thread the events that libVLC reports: opening, buffering, length, playing, time and position,
// paused, stopped, end reached, error, added subtitle tracks.
package org.videolan.libvlc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;
        /** Bytes read through the network bridge (arg1); posted by the program's own code. */
        public static final int DownloadSizeChanged = 287;

        public final int type;
        protected final long arg1;
        protected final long arg2;
        protected final float argf1;

        protected Event(int type, long arg1, long arg2, float argf1) {
            this.type = type;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.argf1 = argf1;
        }

        public static Event newEvent(int type, long arg1, long arg2) {
            return new Event(type, arg1, arg2, 0f);
        }

        public long getTimeChanged() { return arg1; }
        public long getLengthChanged() { return arg1; }
        public float getPositionChanged() { return argf1; }
        public float getBuffering() { return argf1; }
        public boolean getSeekable() { return arg1 != 0; }
        public boolean getPausable() { return arg1 != 0; }
        public int getVoutCount() { return (int) arg1; }
        public int getEsChangedType() { return (int) arg1; }
        public int getEsChangedID() { return (int) arg2; }
        public long getDownloadSize() { return arg1; }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Track types of ESAdded events, as libVLC's Media.Track.Type. */
    public static final int TRACK_AUDIO = 0;
    public static final int TRACK_VIDEO = 1;
    public static final int TRACK_TEXT = 2;

    /** Nominal rate (4 Mbit/s) that turns a byte size into a length and paces the reads. */
    static final long BYTES_PER_MS = 500;
    static final long TICK_MS = 250;
    static final long BUFFER_BYTES = 512 * 1024;

    private final LibVLC mLibVLC;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TrackDescription> mSpuTracks = new ArrayList<>();
    private final List<TrackDescription> mAudioTracks = new ArrayList<>();
    private Media mMedia;
    private volatile EventListener mListener;
    private volatile Worker mWorker;
    private volatile boolean mPlaying;
    private volatile long mTime;
    private volatile long mLength;
    private volatile long mBytePosition;
    private volatile boolean mSeekable;
    private volatile float mRate = 1f;
    private int mSpuTrack = -1;
    private int mAudioTrack = -1;
    private int mVolume = 100;

    public MediaPlayer(LibVLC libVLC) {
        mLibVLC = libVLC;
    }

    public synchronized void setMedia(Media media) {
        stopWorker();
        mMedia = media;
        mTime = 0;
        mLength = 0;
        mBytePosition = 0;
        mSpuTracks.clear();
        mSpuTrack = -1;
        post(Event.MediaChanged, 0, 0, 0f);
    }

    public Media getMedia() {
        return mMedia;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public synchronized void play() {
        if (mMedia == null) return;
        Worker worker = mWorker;
        if (worker != null && worker.isAlive()) {
            if (!mPlaying) {
                mPlaying = true;
                synchronized (worker) { worker.notifyAll(); }
                post(Event.Playing, 0, 0, 0f);
            }
            return;
        }
        mPlaying = true;
        mTime = 0;
        mBytePosition = 0;
        mWorker = new Worker(mMedia);
        mWorker.start();
    }

    public synchronized void pause() {
        if (mPlaying && mWorker != null) {
            mPlaying = false;
            post(Event.Paused, 0, 0, 0f);
        }
    }

    public synchronized void stop() {
        if (stopWorker()) post(Event.Stopped, 0, 0, 0f);
        mTime = 0;
    }

    /**
     * This only drops the listener and stops the worker, so the object stays usable afterwards,
     * unlike libVLC, where release frees the native player.
     */
    public void release() {
        mListener = null;
        synchronized (this) { stopWorker(); }
    }

    private boolean stopWorker() {
        Worker worker = mWorker;
        mWorker = null;
        mPlaying = false;
        if (worker == null) return false;
        worker.cancelled = true;
        synchronized (worker) { worker.notifyAll(); }
        worker.interrupt();
        return true;
    }

    public boolean isPlaying() { return mPlaying; }

    public boolean isSeekable() { return mSeekable; }

    public long getTime() { return mTime; }

    public long getLength() { return mLength; }

    public float getPosition() { return mLength > 0 ? mTime / (float) mLength : 0f; }

    public long getCurrentBytePosition() { return mBytePosition; }

    /**
     * The time is set and TimeChanged is posted at once, where libVLC seeks asynchronously and
     * reports the new time from playback. The worker jumps to byte t × 500 on its next tick, so
     * 2,000 ms becomes byte 1,000,000.
     */
    public void setTime(long time) {
        long t = Math.max(0, mLength > 0 ? Math.min(time, mLength) : time);
        mTime = t;
        Worker worker = mWorker;
        if (worker != null) worker.seekTo = t * BYTES_PER_MS;
        post(Event.TimeChanged, t, 0, 0f);
    }

    public void setPosition(float pos) {
        if (mLength > 0) setTime((long) (pos * mLength));
    }

    public void setRate(float rate) { if (rate > 0) mRate = rate; }

    public float getRate() { return mRate; }

    /**
     * Any value is stored and 0 is returned, where libVLC returns -1 for a volume outside its
     * range.
     */
    public int setVolume(int volume) { mVolume = volume; return 0; }

    public int getVolume() { return mVolume; }

    public synchronized TrackDescription[] getSpuTracks() {
        return mSpuTracks.isEmpty() ? null : mSpuTracks.toArray(new TrackDescription[0]);
    }

    public synchronized int getSpuTracksCount() { return mSpuTracks.size(); }

    public int getSpuTrack() { return mSpuTrack; }

    /**
     * Any index is stored and true is returned, where libVLC returns false for an id that names no
     * track.
     */
    public boolean setSpuTrack(int index) { mSpuTrack = index; return true; }

    public synchronized TrackDescription[] getAudioTracks() {
        return mAudioTracks.isEmpty() ? null : mAudioTracks.toArray(new TrackDescription[0]);
    }

    public synchronized int getAudioTracksCount() { return mAudioTracks.size(); }

    public int getAudioTrack() { return mAudioTrack; }

    /**
     * As with setSpuTrack, this returns true even for an id that names no audio track.
     */
    public boolean setAudioTrack(int index) { mAudioTrack = index; return true; }

    /** Adds a subtitle (type 0) or audio (type 1) slave; a subtitle becomes a selectable track. */
    public boolean addSlave(int type, Uri uri, boolean select) {
        if (uri == null) return false;
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.toString();
        int id;
        synchronized (this) {
            List<TrackDescription> tracks = type == Media.Slave.Type.Subtitle ? mSpuTracks : mAudioTracks;
            // Ids count from 1 in the order slaves are added, rather than being libVLC's
            // elementary-stream ids.
            id = tracks.size() + 1;
            tracks.add(new TrackDescription(id, name));
            if (select) {
                if (type == Media.Slave.Type.Subtitle) mSpuTrack = id; else mAudioTrack = id;
            }
        }
        post(Event.ESAdded, type == Media.Slave.Type.Subtitle ? TRACK_TEXT : TRACK_AUDIO, id, 0f);
        return true;
    }

    public String playerType() { return "vlc"; }

    /** Null: the stand-in decodes no video, so no video track (size, orientation) is known. */
    public Media.VideoTrack getCurrentVideoTrack() { return null; }

    private void post(int type, long arg1, long arg2, float argf1) {
        final Event event = new Event(type, arg1, arg2, argf1);
        mHandler.post(() -> {
            EventListener listener = mListener;
            if (listener != null) listener.onEvent(event);
        });
    }

    /** One opened media: reads through a bridge, paced by the play clock. */
    private final class Worker extends Thread {
        final Media media;
        volatile boolean cancelled;
        volatile long seekTo = -1;

        Worker(Media media) {
            super("vlc-standin");
            this.media = media;
        }

        @Override
        public void run() {
            post(Event.Opening, 0, 0, 0f);
            Input in = null;
            try {
                in = Input.open(media.getUri(), mLibVLC.getAppContext());
                if (in == null) throw new java.io.IOException("cannot open " + media.getUri().getScheme());
                long size = in.size();
                mSeekable = in.canSeek();
                boolean eof = false;
                while (!cancelled && mBytePosition < BUFFER_BYTES && !eof) {
                    byte[] b = in.read();
                    if (b.length == 0) eof = true;
                    mBytePosition += b.length;
                    media.mStats.readBytes += b.length;
                    post(Event.Buffering, 0, 0, Math.min(100f, mBytePosition * 100f / BUFFER_BYTES));
                }
                if (cancelled) return;
                if (mBytePosition == 0) throw new java.io.IOException("no data");
                // libVLC takes the length from the container, but here it is the byte size at the
                // nominal rate. A 60,000,000-byte file reads as 120,000 ms, and an unknown size
                // (-1 or 0) gives length 0.
                mLength = size > 0 ? size / BYTES_PER_MS : 0;
                media.setMetaExtra("not_interleaved", "0");
                post(Event.LengthChanged, mLength, 0, 0f);
                post(Event.SeekableChanged, mSeekable ? 1 : 0, 0, 0f);
                post(Event.PausableChanged, 1, 0, 0f);
                post(Event.Buffering, 0, 0, 100f);
                // This and the video ESAdded below are posted for every media, audio-only
                // included, where libVLC reports a video output and a video track only when the
                // media has video.
                post(Event.Vout, 1, 0, 0f);
                post(Event.ESAdded, TRACK_VIDEO, 0, 0f);
                post(Event.Playing, 0, 0, 0f);
                while (!cancelled) {
                    if (!mPlaying) {
                        synchronized (this) { if (!mPlaying && !cancelled) wait(TICK_MS); }
                        continue;
                    }
                    Thread.sleep(TICK_MS);
                    long seek = seekTo;
                    if (seek >= 0) {
                        seekTo = -1;
                        if (in.seek(seek)) { mBytePosition = seek; eof = false; }
                    }
                    // The clock moves by the tick times the rate, not by decoded frames as in
                    // libVLC. At rate 1.5, each 250 ms tick adds 375 ms, capped at the length when
                    // one is known.
                    long time = mTime + (long) (TICK_MS * mRate);
                    if (mLength > 0) time = Math.min(time, mLength);
                    long target = mLength > 0 ? Math.min(size, time * BYTES_PER_MS + BUFFER_BYTES)
                            : mBytePosition + (long) (TICK_MS * BYTES_PER_MS * mRate);
                    while (!cancelled && !eof && mBytePosition < target) {
                        byte[] b = in.read();
                        if (b.length == 0) eof = true;
                        mBytePosition += b.length;
                        media.mStats.readBytes += b.length;
                    }
                    if (cancelled) break;
                    if (eof && size > 0 && mBytePosition < size) throw new java.io.IOException("stream ended early");
                    mTime = time;
                    media.mStats.displayedPictures++;
                    post(Event.TimeChanged, time, 0, 0f);
                    post(Event.PositionChanged, 0, 0, getPosition());
                    if ((mLength > 0 && time >= mLength) || (mLength == 0 && eof)) {
                        mPlaying = false;
                        post(Event.EndReached, 0, 0, 0f);
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (Throwable t) {
                if (!cancelled) {
                    mPlaying = false;
                    VLCLog.e("failed to play " + media.getUri() + ": " + t);
                    post(Event.EncounteredError, 0, 0, 0f);
                }
            } finally {
                if (in != null) in.close();
            }
        }
    }

    private static final class VLCLog {
        static void e(String msg) { org.videolan.libvlc.util.VLCUtil.log(android.util.Log.ERROR, "VLC", msg); }
    }

    /** What native VLC's access modules do: http(s) through OkClient, smb through SmbClient. */
    private abstract static class Input {
        abstract long size();
        abstract boolean canSeek();
        abstract byte[] read() throws Exception;
        abstract boolean seek(long offset) throws Exception;
        abstract void close();

        static Input open(Uri uri, Context context) throws Exception {
            String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
            switch (scheme) {
                case "http":
                case "https":
                    return Http.open(uri.toString());
                case "smb":
                    return Smb.open(uri.toString());
                default:
                    return new Local(uri, context);
            }
        }
    }

    private static final class Http extends Input {
        String url;

        static Http open(String url) throws Exception {
            Http h = new Http();
            for (int i = 0; i < 5; i++) {
                OkClient.OkOpenResult r = OkClient.okOpen(url);
                if (r == null || r.code != OkClient.OkOpenResult.SUCCESS) {
                    OkClient.okClose(url);
                    return null;
                }
                if (r.redirectUrl == null || r.redirectUrl.equals(url)) {
                    h.url = url;
                    return h;
                }
                OkClient.okClose(url);
                url = r.redirectUrl;
            }
            return null;
        }

        long size() { return parse(OkClient.okControl(url, OkClient.OkControlType.GET_SIZE)); }
        boolean canSeek() { return Boolean.parseBoolean(OkClient.okControl(url, OkClient.OkControlType.CAN_SEEK)); }
        byte[] read() { byte[] b = OkClient.okRead(url); return b == null ? new byte[0] : b; }
        boolean seek(long offset) { return OkClient.okSeek(url, offset) >= 0; }
        void close() { OkClient.okClose(url); }
    }

    private static final class Smb extends Input {
        long session;

        static Smb open(String url) {
            SmbClient.SmbOpenResult r = SmbClient.smbOpen(url);
            if (r == null || r.code != 0) return null;
            Smb s = new Smb();
            s.session = r.sessionId;
            return s;
        }

        long size() { return parse(SmbClient.smbControl(session, SmbClient.SmbControlType.GET_SIZE)); }
        boolean canSeek() { return Boolean.parseBoolean(SmbClient.smbControl(session, SmbClient.SmbControlType.CAN_SEEK)); }
        byte[] read() { byte[] b = SmbClient.smbRead(session); return b == null ? new byte[0] : b; }
        boolean seek(long offset) { return SmbClient.smbSeek(session, offset) >= 0; }
        void close() { SmbClient.smbClose(session); }
    }

    private static final class Local extends Input {
        final Uri uri;
        final Context context;
        InputStream stream;
        long size = -1;

        Local(Uri uri, Context context) throws Exception {
            // fd://N: a descriptor the app holds open (a detached ParcelFileDescriptor), read as VLC's fd access does
            this.uri = "fd".equals(uri.getScheme()) ? Uri.fromFile(new java.io.File("/proc/self/fd/" + uri.getHost())) : uri;
            this.context = context;
            stream = openStream();
            if ("file".equals(this.uri.getScheme()) || uri.getScheme() == null) size = new java.io.File(this.uri.getPath()).length();
        }

        InputStream openStream() throws Exception {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return new java.io.FileInputStream(uri.getPath());
            return context.getContentResolver().openInputStream(uri);
        }

        long size() { return size; }
        boolean canSeek() { return true; }

        byte[] read() throws Exception {
            byte[] b = new byte[64 * 1024];
            int n = stream.read(b);
            return n <= 0 ? new byte[0] : java.util.Arrays.copyOf(b, n);
        }

        boolean seek(long offset) throws Exception {
            stream.close();
            stream = openStream();
            long left = offset;
            while (left > 0) {
                long n = stream.skip(left);
                if (n <= 0) return false;
                left -= n;
            }
            return true;
        }

        void close() {
            try { stream.close(); } catch (Exception ignored) { }
        }
    }

    static long parse(String s) {
        try { return Long.parseLong(s); } catch (Exception e) { return -1; }
    }
}
