/*
 * Carries a playback speed as a float for one media source, set through the constructor or the
 * setters; there is no no-argument constructor, so both values are given at creation.
 */
package com.telvetia.media.common.model.mediamanager;

/**
 * 倍速
 *
 *
 */
public class SpeedInfo {

    private float speedMode;

    private String sourceType;

    public SpeedInfo(String sourceType, float speedMode) {
        this.sourceType = sourceType;
        this.speedMode = speedMode;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public float getSpeedMode() {
        return this.speedMode;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpeedMode(float speedMode) {
        this.speedMode = speedMode;
    }

    @Override
    public String toString() {
        // speedMode is concatenated as a float, so 1.5f prints as speedMode='1.5'.
        return "SpeedInfo{sourceType='" + this.sourceType + "', speedMode='" + this.speedMode + "'}";
    }

}
