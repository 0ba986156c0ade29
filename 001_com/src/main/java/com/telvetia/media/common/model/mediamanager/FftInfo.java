/*
 * Carries a float array and a long time value, starting as null and 0; setFftFloat keeps the
 * passed array itself.
 */
package com.telvetia.media.common.model.mediamanager;

public class FftInfo {
    private float[] fftFloat;
    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public float[] getFftFloat() {
        return fftFloat;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setFftFloat(float[] fftFloat) {
        this.fftFloat = fftFloat;
    }
}
