/*
 * Mutable holder for a voice query, read and written through plain accessors. A new instance
 * starts with null strings and a null map, count 0, isCollect false and useCache true. toString
 * prints all seven fields.
 */
package com.telvetia.media.common.model.model.voice;

import java.util.HashMap;

public class QQVoiceRequest {

    /**
     * setSlots keeps the caller's map reference rather than a copy, so later changes to that map
     * show through getSlots and toString.
     */
    private HashMap<String, String> slots;

    private String originQuestion;

    private int count;

    private boolean isCollect;

    private String folderId;

    private String keyword;

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * Set to true when each instance is built, even though it is declared after its accessors,
     * because a field's position in the class does not delay its initialiser.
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

    public HashMap<String, String> getSlots() {
        return slots;
    }

    public boolean isCollect() {
        return isCollect;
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
