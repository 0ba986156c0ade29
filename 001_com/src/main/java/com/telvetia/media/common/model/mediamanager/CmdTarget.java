/*
 * Names a target by int user id and source type string, optionally with a payload of type T; the
 * three constructors fill none, two or all three fields.
 */
package com.telvetia.media.common.model.mediamanager;

public class CmdTarget<T> {
    private int userId;
    private String targetSource;
    private T param;

    /**
     * Leaves userId 0 and targetSource and param null for later setters.
     */
    public CmdTarget() {
    }

    public T getParam() {
        return param;
    }

    public String getTargetSource() {
        return targetSource;
    }

    public int getUserId() {
        return userId;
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

    /**
     * Omits param, e.g. CmdTarget{userId=1, targetSource='radio'}.
     */
    @Override
    public String toString() {
        return "CmdTarget{" +
                "userId=" + userId +
                ", targetSource='" + targetSource + '\'' +
                '}';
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
