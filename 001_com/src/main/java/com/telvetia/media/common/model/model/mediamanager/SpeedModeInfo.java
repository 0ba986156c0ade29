/*
 * Holds a float speed value for one source type, with both an empty and a full constructor.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class SpeedModeInfo {

    private float speedMode;
    private String sourceType;

    public SpeedModeInfo() {
    }

    /**
     * Takes speed first and source type second, the reverse of SpeedInfo; the empty constructor
     * leaves speed at 0 and sourceType null.
     */
    public SpeedModeInfo(float speedMode, String sourceType) {
        this.speedMode = speedMode;
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public float getSpeedMode() {
        return speedMode;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpeedMode(float speedMode) {
        this.speedMode = speedMode;
    }

    @Override
    public String toString() {
        return "SpeedModeInfo{" +
                "speedMode=" + speedMode +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }
}
