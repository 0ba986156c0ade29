/*
 * Carries the settings of one play request as a mutable bean: which source and list to play, where
 * to start, and how new items join the current queue. Every field is read and written only through
 * its getter and setter, with no checks, so any range of values is up to the code that fills and
 * reads it. The field initialisers give the append, sort and list options their defaults, so an
 * object built and never set still has defined flags.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

public class PlaySong {
    private String sourceType;
    private int meidaType;
    private int index;
    /**
     * Stored and returned by reference, so changes a caller makes to the list after setSongList
     * also show up in this object.
     */
    private List<String> songList;
    private boolean isAppend = false;
    private long progress = 0;
    /**
     * Starts at -1 rather than 0, so a request that never calls setSongListType can be told apart
     * from one that stored 0.
     */
    private int songListType = -1;
    private int page;
    private String albumId;
    private boolean sort = true;
    private int ytPlaySource;
    private String keyWord;
    private String mediaId;
    /**
     * Stays 3 unless setAppendPosition is called.
     */
    private int appendPosition = 3;
    private boolean removeFromOriginalList = false;//是否从原列表删除
    private boolean appendAndPlay = true;
    private boolean chorusMode = false;//合唱模式

    public PlaySong() {
        // Only mediaId gets a non-null default here; sourceType, albumId, keyWord and songList
        // stay null until their setters run.
        mediaId = "";
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getAppendPosition() {
        return appendPosition;
    }

    public int getIndex() {
        return index;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getMeidaType() {
        return meidaType;
    }

    public int getPage() {
        return page;
    }

    public long getProgress() {
        return progress;
    }

    public List<String> getSongList() {
        return songList;
    }

    public int getSongListType() {
        return songListType;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Reads the same ytPlaySource field as getYtPlaySource, so the two getters always agree and
     * setYtPlaySource changes both.
     */
    public int getYTSongListType() {
        return ytPlaySource;
    }

    public int getYtPlaySource() {
        return ytPlaySource;
    }

    public boolean isAppend() {
        return isAppend;
    }

    public boolean isAppendAndPlay() {
        return appendAndPlay;
    }

    public boolean isChorusMode() {
        return chorusMode;
    }

    public boolean isRemoveFromOriginalList() {
        return removeFromOriginalList;
    }

    public boolean isSort() {
        return sort;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAppend(boolean append) {
        isAppend = append;
    }

    public void setAppendAndPlay(boolean appendAndPlay) {
        this.appendAndPlay = appendAndPlay;
    }

    public void setAppendPosition(int appendPosition) {
        this.appendPosition = appendPosition;
    }

    public void setChorusMode(boolean chorusMode) {
        this.chorusMode = chorusMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMeidaType(int meidaType) {
        this.meidaType = meidaType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setRemoveFromOriginalList(boolean removeFromOriginalList) {
        this.removeFromOriginalList = removeFromOriginalList;
    }

    public void setSongList(List<String> songList) {
        this.songList = songList;
    }

    public void setSongListType(int songListType) {
        this.songListType = songListType;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setYtPlaySource(int ytPlaySource) {
        this.ytPlaySource = ytPlaySource;
    }

    @Override
    public String toString() {
        // The text lists every field except appendPosition, removeFromOriginalList and
        // appendAndPlay, so those three never show in logged output.
        return "PlaySong{" +
                "sourceType='" + sourceType + '\'' +
                ", meidaType=" + meidaType +
                ", index=" + index +
                ", songList=" + songList +
                ", isAppend=" + isAppend +
                ", progress=" + progress +
                ", songListType=" + songListType +
                ", page=" + page +
                ", albumId='" + albumId + '\'' +
                ", sort=" + sort +
                ", ytPlaySource=" + ytPlaySource +
                ", keyWord='" + keyWord + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", chorusMode=" + chorusMode +
                '}';
    }
}
