/*
 * Pairs a source type with a list of lyric lines so both travel as one value; toString prints the
 * list through the list's own toString.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

/**
 * 歌词
 */
public class LyricInfo {
    /**
     * 音源类型
     */
    private String sourceType;


    /**
     * The elements are Lyric from the com.telvetia.media.common.model.mediamanager package, not the
     * Lyric class in this package.
     */
    private List<com.telvetia.media.common.model.mediamanager.Lyric> lyrics;

    /**
     * Keeps the given list reference as is, so later changes the caller makes to that list show
     * through getLyrics; null is accepted and returned unchanged.
     */
    public LyricInfo(String sourceType, List<com.telvetia.media.common.model.mediamanager.Lyric> lyrics) {
        this.sourceType = sourceType;
        this.lyrics = lyrics;
    }

    public List<com.telvetia.media.common.model.mediamanager.Lyric> getLyrics() {
        return lyrics;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setLyrics(List<com.telvetia.media.common.model.mediamanager.Lyric> lyrics) {
        this.lyrics = lyrics;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "LyricInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", lyrics=" + lyrics +
                '}';
    }
}
