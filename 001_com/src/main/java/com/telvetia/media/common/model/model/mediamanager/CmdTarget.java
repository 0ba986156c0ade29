/*
 * Generic command envelope aimed at a target source for a given user, with an optional parameter
 * of type T. The two-argument constructor leaves param null, and the no-argument one leaves userId
 * 0 and both references null.
 */
package com.telvetia.media.common.model.model.mediamanager;

import com.telvetia.ipcsdk.model.ToStringHelper;

/**
 * 统一对多端操作基本类
 *
 *
 */
public class CmdTarget<T> {

    private int userId;
    private String targetSource;
    private T param;

    public CmdTarget() {
    }

    public T getParam() {
        return this.param;
    }

    public String getTargetSource() {
        return this.targetSource;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setParam(T param) {
        this.param = param;
    }

    public void setTargetSource(String targetSource) {
        this.targetSource = targetSource;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Only userId and targetSource are written, so printing a command never calls the
        // parameter's toString.
        return ToStringHelper.appendField(
            new StringBuilder("CmdTarget{userId=").append(this.userId).append(", targetSource='"),
            this.targetSource, "'}");
    }

    public CmdTarget(int userId, String targetSource) {
        this.userId = userId;
        this.targetSource = targetSource;
    }

    public CmdTarget(int userId, String targetSource, T param) {
        this.userId = userId;
        this.targetSource = targetSource;
        this.param = param;
    }

}
