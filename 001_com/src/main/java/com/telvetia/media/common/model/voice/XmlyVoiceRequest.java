/*
 * Mutable request holding a keyword, an int search type, a count and a collect flag, each with a
 * plain getter and setter.
 */
package com.telvetia.media.common.model.voice;

/**
 * All four fields start at their Java defaults: null, 0, 0 and false.
 */
public class XmlyVoiceRequest {
    private String keyword;
    private int searchType;
    private int count;
    private boolean isCollect;

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getSearchType() {
        return searchType;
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

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * searchType is stored unchecked, so any int is kept.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public String toString() {
        return "XmlyVoiceRequest{" +
                "keyword='" + keyword + '\'' +
                ", searchType=" + searchType +
                ", count=" + count +
                ", isCollect=" + isCollect +
                '}';
    }
}
