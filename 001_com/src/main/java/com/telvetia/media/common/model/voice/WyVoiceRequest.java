/*
 * Mutable request carrying song, artist, album, genre, mood and activity names alongside a user
 * query, keyword, count, folder id and several flags. Each field has a plain getter and setter,
 * and toString prints all fifteen fields for logging.
 */
package com.telvetia.media.common.model.voice;

public class WyVoiceRequest {
    private String songName;
    private String artistName;
    private String albumName;
    /**
     * mediaType is an unvalidated int that starts at 0; nothing here limits its range.
     */
    private int mediaType;
    private String genreName;
    private String moodName;
    private String activityName;
    /**
     * useLlm starts false and becomes true only after setUseLlm(true) is called.
     */
    private boolean useLlm;
    private String userQuery;
    private String keyword;
    private int count;
    /**
     * isCollect starts false and count starts 0; the string fields start null.
     */
    private boolean isCollect;
    private String folderId;
    /**
     * searchMusicType starts at -1 rather than 0, so a value that was never set can be told apart
     * from an explicit 0.
     */
    private int searchMusicType = -1;
    /**
     * useCache starts true, the same default that QQVoiceRequest and VoicePlayRequest use.
     */
    private boolean useCache = true;

    public String getActivityName() {
        return activityName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getCount() {
        return count;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMoodName() {
        return moodName;
    }

    public int getSearchMusicType() {
        return searchMusicType;
    }

    public String getSongName() {
        return songName;
    }

    /**
     * Returns the query text as stored; no trimming or normalising happens here.
     */
    public String getUserQuery() {
        return userQuery;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isUseLlm() {
        return useLlm;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMoodName(String moodName) {
        this.moodName = moodName;
    }

    /**
     * Any int is accepted, including -1, which puts the field back to its unset default.
     */
    public void setSearchMusicType(int searchMusicType) {
        this.searchMusicType = searchMusicType;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUseLlm(boolean useLlm) {
        this.useLlm = useLlm;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

    /**
     * String fields print inside single quotes, so an unset songName appears as songName='null'.
     */
    @Override
    public String toString() {
        return "WyVoiceRequest{" +
                "songName='" + songName + '\'' +
                ", artistName='" + artistName + '\'' +
                ", albumName='" + albumName + '\'' +
                ", mediaType=" + mediaType +
                ", genreName='" + genreName + '\'' +
                ", moodName='" + moodName + '\'' +
                ", activityName='" + activityName + '\'' +
                ", useLlm=" + useLlm +
                ", userQuery='" + userQuery + '\'' +
                ", keyword='" + keyword + '\'' +
                ", count=" + count +
                ", isCollect=" + isCollect +
                ", folderId='" + folderId + '\'' +
                ", searchMusicType=" + searchMusicType +
                ", useCache=" + useCache +
                '}';
    }
}
