/*
 * Pairs an id with an integer payment status; the fields are plain accessors plus a toString of
 * both.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class PayStatus {
    private String id;
    /**
     * Defaults to 0 until set.
     */
    private int payStatus;

    public String getId() {
        return id;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    public String toString() {
        return "PayStatus{" +
                "id='" + id + '\'' +
                ", payStatus=" + payStatus +
                '}';
    }
}
