/*
 * Mutable play request made of a source type, a list of ids, a position, an append flag and a
 * cache flag. A new instance has a null source type and list, position 0, isAppendSong false and
 * useCache true.
 */
package com.telvetia.media.common.model.model.voice;

import java.util.List;

public class VoicePlayRequest {

    private String sourceType;

    private boolean isAppendSong = false;

    private int position;

    /**
     * The list passed to setIds is kept by reference and returned as is by getIds; toString prints
     * it using the list's own string form.
     */
    private List<String> ids;

    public boolean isUseCache() {
        return useCache;
    }

    private boolean useCache = true;

    public List<String> getIds() {
        return ids;
    }

    public int getPosition() {
        return position;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isAppendSong() {
        return isAppendSong;
    }

    public void setAppendSong(boolean appendSong) {
        isAppendSong = appendSong;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public String toString() {
        return "VoicePlayRequest{" +
                "sourceType='" + sourceType + '\'' +
                ", isAppendSong=" + isAppendSong +
                ", position=" + position +
                ", ids=" + ids +
                ", useCache=" + useCache +
                '}';
    }
}
