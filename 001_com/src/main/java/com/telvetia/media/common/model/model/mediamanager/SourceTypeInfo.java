/*
 * Pairs a source type with a flag that marks whether a device status changed.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class SourceTypeInfo {
    private String sourceType;
    private boolean deviceStatusChanged;

    /**
     * This is the only constructor, so both values are required at creation; with no toString,
     * logs show the default object text.
     */
    public SourceTypeInfo(String sourceType, boolean deviceStatusChanged) {
        this.sourceType = sourceType;
        this.deviceStatusChanged = deviceStatusChanged;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isDeviceStatusChanged() {
        return deviceStatusChanged;
    }

    public void setDeviceStatusChanged(boolean deviceStatusChanged) {
        this.deviceStatusChanged = deviceStatusChanged;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
