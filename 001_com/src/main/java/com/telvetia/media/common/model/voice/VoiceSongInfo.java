/*
 * Describes one song by media id, name, artist, album, cover, duration, two availability flags and
 * a free-form type string. A song is built either empty or from six core values, and the remaining
 * fields are filled through setters.
 */
package com.telvetia.media.common.model.voice;

public class VoiceSongInfo {

    private String mediaId; // 歌曲mediaId
    private String mediaName; // 歌曲名
    private String artist; // 歌手名
    private String albumName; // 专辑名称
    private String cover; // 封面图片
    /**
     * duration is a long with no unit conversion here; it is stored and returned exactly as given.
     */
    private long duration; // 播放时长
    /**
     * Both flags start true whichever constructor is used, because the six-argument constructor
     * does not touch them. A caller must call setCanPlay(false) or setAudition(false) to clear
     * them.
     */
    private boolean canPlay = true; // 是否可用，默认可用
    private boolean isAudition = true;// 是否试听，默认试听
    /**
     * No constructor sets type, so it stays null until setType is called.
     */
    private String type;

    /**
     * Leaves every string null and duration 0, for callers that fill the fields one by one through
     * setters.
     */
    public VoiceSongInfo() {
    }

    public VoiceSongInfo(String mediaId, String mediaName, String artist, String albumName, String cover, long duration) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.artist = artist;
        this.albumName = albumName;
        this.cover = cover;
        this.duration = duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isAudition() {
        return isAudition;
    }

    public void setAudition(boolean audition) {
        isAudition = audition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * String fields print inside single quotes, so a null mediaId shows as mediaId='null'.
     */
    @Override
    public String toString() {
        return "VoiceSongInfo{" +
                "mediaId='" + mediaId + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", artist='" + artist + '\'' +
                ", albumName='" + albumName + '\'' +
                ", cover='" + cover + '\'' +
                ", duration=" + duration +
                ", canPlay=" + canPlay +
                ", isAudition=" + isAudition +
                ", type='" + type + '\'' +
                '}';
    }
}
