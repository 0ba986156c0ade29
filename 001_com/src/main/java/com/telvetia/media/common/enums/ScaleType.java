/*
 * Five preset scale effects, each bundling a scale factor, a flag for needing a background and a
 * flag for scaling along X; they are only read through getters.
 */
package com.telvetia.media.common.enums;

public enum ScaleType {

    SMALL_SCALE(false, 1.05f, true),
    NORMAL_SCALE(false, 1.1f, true),
    PLAY_PAUSE_SCALE(false, 1.15f, true),
    PLAYER_CONTROL_SCALE(true, 1.15f, true),
    /**
     * The only preset with isScaleX false, and the one with the largest factor, 3.
     */
    Y_SCALE(false, 3f, false);


    private boolean needBackground;
    private float scaleSize = 0;
    private boolean isScaleX = false;

    ScaleType(boolean needBackground, float scaleSize, boolean isScaleX) {
        this.needBackground = needBackground;
        this.scaleSize = scaleSize;
        this.isScaleX = isScaleX;
    }

    public float getScaleSize() {
        return scaleSize;
    }

    public boolean isNeedBackground() {
        return needBackground;
    }

    public boolean isScaleX() {
        return isScaleX;
    }
}
