/*
 * Mutable search request with a keyword, an int searchType, a count and a collect flag, starting
 * at null, 0, 0 and false. The fields are declared after the accessors, which Java allows;
 * toString prints all four.
 */
package com.telvetia.media.common.model.model.voice;

public class XmlyVoiceRequest {

    private String keyword;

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

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * searchType is stored exactly as set, with no check on its value.
     */
    private int searchType;
    private int count;
    private boolean isCollect;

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
