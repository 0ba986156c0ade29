/*
 * Mutable play request naming a source type, a list of ids, a position and two flags. Each value
 * is set through a setter and read back unchanged.
 */
package com.telvetia.media.common.model.voice;

import java.util.List;

public class VoicePlayRequest {
    private String sourceType;
    /**
     * isAppendSong starts false and useCache starts true. position stays 0 and ids stays null
     * until they are set.
     */
    private boolean isAppendSong = false;
    private int position;
    private List<String> ids;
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

    public boolean isUseCache() {
        return useCache;
    }

    public void setAppendSong(boolean appendSong) {
        isAppendSong = appendSong;
    }

    /**
     * The list is kept by reference, not copied, so edits the caller makes afterwards change what
     * getIds returns.
     */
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
