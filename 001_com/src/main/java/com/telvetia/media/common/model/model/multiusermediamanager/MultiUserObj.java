/*
 * Carries one payload of any type T together with the ints dataForm, dataTo and dataToDisplayId
 * and a main-zone flag. Every value is fixed by the constructor, because the class offers getters
 * and no setters.
 */
package com.telvetia.media.common.model.model.multiusermediamanager;

public class MultiUserObj<T> {

    private int dataForm;

    private int dataTo;

    /**
     * Generic payload; toString adds it through string concatenation, so a null payload prints as
     * the text "null".
     */
    private T data;

    private int dataToDisplayId;

    private boolean isMainZoneId;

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
