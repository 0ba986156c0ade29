/*
 * Holds a speed value for a media source together with its source type; it can be built empty or
 * with both values, and the constructor takes the speed first.
 */
package com.telvetia.media.common.model.mediamanager;

import com.telvetia.ipcsdk.model.ToStringHelper;

/**
 * 倍数信息
 *
 *
 */
public class SpeedModeInfo {

    /**
     * Stays 0.0 after the no-argument constructor; no range is enforced, so zero or negative
     * speeds are stored as given.
     */
    private float speedMode;

    private String sourceType;

    public SpeedModeInfo() {
    }

    public float getSpeedMode() {
        return this.speedMode;
    }

    public void setSpeedMode(float speedMode) {
        this.speedMode = speedMode;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return ToStringHelper.appendAndBuild(
            new StringBuilder("SpeedModeInfo{speedMode=").append(this.speedMode)
                .append(", sourceType='"), this.sourceType, "'}");
    }

    public SpeedModeInfo(float speedMode, String sourceType) {
        this.speedMode = speedMode;
        this.sourceType = sourceType;
    }

}
