/*
 * Pairs an id with a list of lyric lines for one track, with plain accessors and a toString that
 * prints both.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

/**
 * 音乐歌词列表
 */
public class MediaLyric {

    private String id;
    /**
     * The elements are Lyric from the com.telvetia.media.common.model.mediamanager package. Both
     * fields stay null until set.
     */
    private List<com.telvetia.media.common.model.mediamanager.Lyric> lyric;

    public String getId() {
        return id;
    }

    public List<com.telvetia.media.common.model.mediamanager.Lyric> getLyric() {
        return lyric;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list reference; nothing here copies or checks it.
     */
    public void setLyric(List<com.telvetia.media.common.model.mediamanager.Lyric> lyric) {
        this.lyric = lyric;
    }

    @Override
    public String toString() {
        return "MediaLyric{" +
                "id='" + id + '\'' +
                ", lyric=" + lyric +
                '}';
    }
}
