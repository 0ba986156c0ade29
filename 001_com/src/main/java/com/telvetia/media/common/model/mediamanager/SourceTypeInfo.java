/*
 * Pairs a source type string with a flag for whether a device status change came with it; the only
 * constructor needs both values, and the setters can change either one later.
 */
package com.telvetia.media.common.model.mediamanager;

public class SourceTypeInfo {

    private boolean deviceStatusChanged;

    private String sourceType;

    public SourceTypeInfo(String sourceType, boolean deviceStatusChanged) {
        this.sourceType = sourceType;
        this.deviceStatusChanged = deviceStatusChanged;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public boolean isDeviceStatusChanged() {
        return this.deviceStatusChanged;
    }

    public void setDeviceStatusChanged(boolean deviceStatusChanged) {
        this.deviceStatusChanged = deviceStatusChanged;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

}
