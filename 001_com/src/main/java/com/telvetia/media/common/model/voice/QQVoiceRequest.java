/*
 * Mutable request holder filled through setters, with each getter returning the stored value as
 * is. toString prints every field for logging.
 */
package com.telvetia.media.common.model.voice;

import java.util.HashMap;

public class QQVoiceRequest {
    /**
     * The map passed to setSlots is stored by reference, so later changes made by the caller show
     * through getSlots.
     */
    private HashMap<String, String> slots;
    private String originQuestion;
    /**
     * count starts at 0, isCollect at false, and the string fields at null until a setter runs.
     */
    private int count;
    private boolean isCollect;
    private String folderId;
    private String keyword;
    /**
     * useCache starts true, so it stays on unless a caller explicitly sets it false.
     */
    private boolean useCache = true;

    public int getCount() {
        return count;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getOriginQuestion() {
        return originQuestion;
    }

    /**
     * Returns null if setSlots was never called.
     */
    public HashMap<String, String> getSlots() {
        return slots;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOriginQuestion(String originQuestion) {
        this.originQuestion = originQuestion;
    }

    public void setSlots(HashMap<String, String> slots) {
        this.slots = slots;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public String toString() {
        return "QQVoiceRequest{" +
                "slots=" + slots +
                ", originQuestion='" + originQuestion + '\'' +
                ", count=" + count +
                ", isCollect=" + isCollect +
                ", folderId='" + folderId + '\'' +
                ", keyword='" + keyword + '\'' +
                ", useCache=" + useCache +
                '}';
    }
}
