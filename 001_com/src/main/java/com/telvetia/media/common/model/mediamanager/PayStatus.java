/*
 * Pairs an id with an integer payment status.
 */
package com.telvetia.media.common.model.mediamanager;

public class PayStatus {

    private String id;
    /**
     * 支付状态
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

    /**
     * Prints the id quoted and the status number, so a null id shows as 'null'.
     */
    @Override
    public String toString() {
        return "PayStatus{" +
                "id='" + id + '\'' +
                ", payStatus=" + payStatus +
                '}';
    }
}
