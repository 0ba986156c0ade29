/*
 * Holds one frame of FFT output: a float array of values and the time it belongs to, both mutable,
 * with the array kept by reference.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class FftInfo {

    //当前时间
    private long currentTime;

    //fft数据
    private float[] fftFloat;

    public long getCurrentTime() {
        return this.currentTime;
    }

    public float[] getFftFloat() {
        return this.fftFloat;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setFftFloat(float[] fftFloat) {
        this.fftFloat = fftFloat;
    }

}
