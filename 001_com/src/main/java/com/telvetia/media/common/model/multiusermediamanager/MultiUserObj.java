/*
 * Unmodifiable carrier pairing a generic payload with two int routing values, a display id and a
 * main-zone flag. The constructor fixes all five values and there are no setters, so only the
 * getters read them back. toString prints every field for logging.
 */
package com.telvetia.media.common.model.multiusermediamanager;

public class MultiUserObj<T> {
    private int dataForm;
    private int dataTo;
    private T data;
    private int dataToDisplayId;
    private boolean isMainZoneId;

    /**
     * No argument is checked, so data may be null and the ints keep whatever sign the caller
     * passes.
     */
    public MultiUserObj(int dataForm, int dataTo, T data, int dataToDisplayId, boolean isMainZoneId) {
        this.dataForm = dataForm;
        this.dataTo = dataTo;
        this.data = data;
        this.dataToDisplayId = dataToDisplayId;
        this.isMainZoneId = isMainZoneId;
    }

    public T getData() {
        return data;
    }

    public int getDataForm() {
        return dataForm;
    }

    public int getDataTo() {
        return dataTo;
    }

    public int getDataToDisplayId() {
        return dataToDisplayId;
    }

    public boolean isMainZoneId() {
        return isMainZoneId;
    }

    @Override
    public String toString() {
        return "MultiUserObj{" +
                "dataForm=" + dataForm +
                ", dataTo=" + dataTo +
                ", data=" + data +
                ", dataToDisplayId=" + dataToDisplayId +
                ", isMainZoneId=" + isMainZoneId +
                '}';
    }
}
