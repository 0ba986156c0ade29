// Stand-in for libVLC's LibVLC (the native VLC instance). libVLC is a native player that is not run
// here: this plain class only keeps the options it was created with, for the stand-in MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private final Context mContext;
    private final List<String> mOptions;
    private boolean mReleased;

    public LibVLC(Context context, List<String> options) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mOptions = options != null ? new ArrayList<>(options) : new ArrayList<>();
    }

    public LibVLC(Context context) {
        this(context, null);
    }

    public Context getAppContext() {
        return mContext;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
