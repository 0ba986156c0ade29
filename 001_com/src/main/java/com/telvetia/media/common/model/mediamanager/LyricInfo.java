/*
 * Pairs a source type with the parsed lyric lines for that source, set through the constructor or
 * the setters.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

public class LyricInfo {
    /**
     * 当前资源源
     */
    private String sourceType;
    /**
     * 歌词解析结果
     */
    private List<Lyric> lyrics;

    /**
     * Keeps the given list reference as is; a null list stays null and toString then prints
     * "null".
     */
    public LyricInfo(String sourceType, List<Lyric> lyrics) {
        this.sourceType = sourceType;
        this.lyrics = lyrics;
    }

    public List<Lyric> getLyrics() {
        return lyrics;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setLyrics(List<Lyric> lyrics) {
        this.lyrics = lyrics;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Prints every Lyric through its own toString, so word-based lines show their stored text
     * rather than the joined text.
     */
    @Override
    public String toString() {
        return "LyricInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", lyrics=" + lyrics +
                '}';
    }
}
