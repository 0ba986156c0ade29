/*
 * Describes one request passed between users: a JSON text body and the ids of the target user and
 * the sending user, set through the three-argument constructor or the setters.
 */
package com.telvetia.media.common.model.mediamanager;


/**
 * 请求对象
 *
 *
 */
public class RequestTarget {

    /**
     * Kept as raw text; nothing here parses or checks it, so null or malformed JSON is stored as
     * given.
     */
    private String jsonContext;
    private int targetUserId;
    private int fromUserId;

    public RequestTarget() {
    }

    public int getFromUserId() {
        return this.fromUserId;
    }

    public String getJsonContext() {
        return this.jsonContext;
    }

    public int getTargetUserId() {
        return this.targetUserId;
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
        // Each field is appended in turn, so a null jsonContext prints as the word null instead of
        // failing.
        return new StringBuilder("RequestTarget{targetUserId='").append(this.targetUserId)
            .append("', jsonContext='").append(this.jsonContext).append("', fromUserId=")
            .append(this.fromUserId).append('}').toString();
    }

    public RequestTarget(int targetUserId, String jsonContext, int fromUserId) {
        this.targetUserId = targetUserId;
        this.jsonContext = jsonContext;
        this.fromUserId = fromUserId;
    }


}
