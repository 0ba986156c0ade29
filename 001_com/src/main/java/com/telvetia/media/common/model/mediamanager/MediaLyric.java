/*
 * Links a song id to its parsed lyric lines.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

/**
 * 带歌词的song
 */
public class MediaLyric {
    /**
     * 歌曲id
     */
    private String id;
    /**
     * 解析后的歌词
     */
    private List<Lyric> lyric;

    public String getId() {
        return id;
    }

    public List<Lyric> getLyric() {
        return lyric;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the given list reference; toString prints each line through Lyric's toString.
     */
    public void setLyric(List<Lyric> lyric) {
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
