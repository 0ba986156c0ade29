/*
 * Wraps a payload of any type T with the source type string and int user id it came with; all
 * three are set in the constructor and can be replaced through setters.
 */
package com.telvetia.media.common.model.mediamanager;

public class BaseInfo<T> {
    private String sourceType;
    private int formUserId;
    private T data;

    public BaseInfo(String sourceType, int formUserId, T data) {
        this.sourceType = sourceType;
        this.formUserId = formUserId;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getFormUserId() {
        return formUserId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFormUserId(int formUserId) {
        this.formUserId = formUserId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Prints data through its own toString, or the word null when data is absent.
     */
    @Override
    public String toString() {
        return "BaseInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", formUserId=" + formUserId +
                ", data=" + (data != null ? data.toString() : "null") +
                '}';
    }
}
