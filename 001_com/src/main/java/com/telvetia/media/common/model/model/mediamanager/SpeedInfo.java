/*
 * Pairs a source type with a float speed value, set at construction and changeable later.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class SpeedInfo {
    private String sourceType;//播放类型
    private float speedMode;//播放模式

    /**
     * No empty constructor exists, and the arguments come as source type then speed, the reverse
     * of the SpeedModeInfo constructor.
     */
    public SpeedInfo(String sourceType, float speedMode) {
        this.sourceType = sourceType;
        this.speedMode = speedMode;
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
        return "SpeedInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", speedMode='" + speedMode + '\'' +
                '}';
    }
}
