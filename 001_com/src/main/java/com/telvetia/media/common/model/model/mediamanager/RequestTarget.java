/*
 * Bundles a JSON string with two integer user ids, targetUserId and fromUserId, as a mutable
 * holder that neither parses nor checks the string.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class RequestTarget {
    private int targetUserId;
    private String jsonContext;
    private int fromUserId;

    /**
     * Leaves both ids at 0 and jsonContext null until the setters run.
     */
    public RequestTarget() {
    }

    /**
     * Takes the target id first and the from id last, with the JSON string between them; swapping
     * the two ints still compiles.
     */
    public RequestTarget(int targetUserId, String jsonContext, int fromUserId) {
        this.targetUserId = targetUserId;
        this.jsonContext = jsonContext;
        this.fromUserId = fromUserId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getJsonContext() {
        return jsonContext;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setJsonContext(String jsonContext) {
        this.jsonContext = jsonContext;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    @Override
    public String toString() {
        return "RequestTarget{" +
                "targetUserId='" + targetUserId + '\'' +
                ", jsonContext='" + jsonContext + '\'' +
                ", fromUserId=" + fromUserId +
                '}';
    }
}
