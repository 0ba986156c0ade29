/*
 * Bundles the parameters of a request to play songs: which songs, where to start and how to insert
 * or append them. The fields are set one by one through setters, read through getters, and printed
 * by toString. Several fields carry non-zero defaults, so an untouched instance already asks for
 * sorting, append-then-play and insertion position 3.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

/**
 * Defaults: songListType -1, appendPosition 3, sort true, appendAndPlay true, isAppend and
 * chorusMode false, progress 0 and mediaId "". sourceType, songList, albumId and keyWord stay null
 * until set.
 */
public class PlaySong {
    /**
     * 资源源
     */
    private String sourceType;
    /**
     * 歌曲类型
     */
    private int meidaType;
    /**
     * 设置播放的歌曲
     */
    private int index;
    /**
     * 歌曲
     */
    private List<String> songList;
    /**
     * 是否追加播放
     */
    private boolean isAppend = false;
    /**
     * 播放位置
     */
    private long progress = 0;
    /**
     * 播放列表类型
     */
    private int songListType = -1;
    /**
     * 分页页码
     */
    private int page;
    /**
     * 专辑id
     */
    private String albumId;
    /**
     * 排序方式
     */
    private boolean sort = true;
    /**
     * 插入的位置
     */
    private int appendPosition = 3;

    /**
     * 是否是移除原列表的歌曲
     */
    private boolean removeFromOriginalList = false;
    /**
     * 是否是追加歌曲后直接播放
     */
    private boolean appendAndPlay = true;
    /**
     * 是否进入合唱
     */
    private boolean chorusMode = false;
    /**
     * 歌曲id
     */
    private String mediaId = "";

    /**
     * 云音乐播放资源
     */
    private int ytPlaySource;

    /**
     * Search keyword, null by default; toString prints it quoted, so an unset value shows as
     * 'null'.
     */
    private String keyWord;

    public String getAlbumId() {
        return albumId;
    }

    public int getAppendPosition() {
        return appendPosition;
    }

    /**
     * index has no explicit default and starts at 0.
     */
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

    /**
     * Returns the stored list reference itself; a null list means setSongList was never called.
     */
    public List<String> getSongList() {
        return songList;
    }

    /**
     * -1 is the starting value, so callers can tell an unset type from any non-negative one.
     */
    public int getSongListType() {
        return songListType;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Returns the same ytPlaySource field as getYtPlaySource; setYtPlaySource updates what both
     * report.
     */
    public int getYTSongListType() {
        return ytPlaySource;
    }

    public int getYtPlaySource() {
        return ytPlaySource;
    }

    /**
     * isAppend starts false, while appendAndPlay starts true, so appendAndPlay is already true
     * before any append is requested.
     */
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

    /**
     * Replaces the default of 3.
     */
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

    /**
     * Starting position, a long defaulting to 0.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setRemoveFromOriginalList(boolean removeFromOriginalList) {
        this.removeFromOriginalList = removeFromOriginalList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list change this request.
     */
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

    /**
     * Prints most fields, including ytPlaySource and chorusMode, but leaves out appendPosition,
     * removeFromOriginalList and appendAndPlay.
     */
    @Override
    public String toString() {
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
