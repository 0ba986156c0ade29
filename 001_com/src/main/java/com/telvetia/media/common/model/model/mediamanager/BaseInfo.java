/*
 * Generic wrapper for data returned to several ends: a payload of any type T, tagged with its
 * source type and the id of the user it came from, all set by the three-argument constructor, the
 * only one.
 */
package com.telvetia.media.common.model.model.mediamanager;

/**
 * 统一对多端返回的数据基类
 *
 *
 */
public class BaseInfo<T> {

    private T data;
    private int formUserId;
    private String sourceType;

    public T getData() {
        return this.data;
    }

    public int getFormUserId() {
        return this.formUserId;
    }

    public String getSourceType() {
        return this.sourceType;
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("BaseInfo{sourceType='")
            .append(this.sourceType).append("', formUserId=").append(this.formUserId)
            .append(", data=");
        // Read once into a local so the null check and the toString call see the same value; a
        // null payload prints as the word null.
        T data = this.data;
        return builder.append(data != null ? data.toString() : "null").append('}').toString();
    }

    public BaseInfo(String sourceType, int formUserId, T data) {
        this.sourceType = sourceType;
        this.formUserId = formUserId;
        this.data = data;
    }

}
