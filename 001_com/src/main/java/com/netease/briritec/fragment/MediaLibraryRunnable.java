/*
 * Runnable for a media library fragment whose kind picks the action. Kind 0 calls refresh with a
 * null argument, and any other kind resets the last action time to 0.
 */
package com.netease.briritec.fragment;

public final class MediaLibraryRunnable implements Runnable {
    public final int kind;
    public final MediaLibraryFragment fragment;

    public MediaLibraryRunnable(MediaLibraryFragment mediaLibraryFragment, int kind) {
        this.kind = kind;
        this.fragment = mediaLibraryFragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MediaLibraryFragment mediaLibraryFragment = this.fragment;
        switch (kind) {
            case 0:
                mediaLibraryFragment.refresh(null);
                return;
            default:
                mediaLibraryFragment.setLastActionTime(0L);
                return;
        }
    }
}
