/*
 * Describes one song: id, name, artist, album, cover, a long duration, a type string and two
 * flags. It can be built empty and filled by setters, or built with the six descriptive values;
 * either way canPlay and isAudition start true and type starts null. toString prints every field.
 */
package com.telvetia.media.common.model.model.voice;

public class VoiceSongInfo {
    private String mediaId;
    private String mediaName;
    private String artist;
    private String albumName;
    private String cover;
    /**
     * Stored as a long exactly as given, with no unit conversion or range check; the no-argument
     * constructor leaves it at 0.
     */
    private long duration;
    /**
     * Both flags default to true, so a song reports playable and audition until setCanPlay(false)
     * or setAudition(false) is called; the six-argument constructor does not touch them.
     */
    private boolean canPlay = true;
    private boolean isAudition = true;
    private String type;

    public VoiceSongInfo() {
    }

    /**
     * Arguments are assigned in order without checks, so passing null for any string leaves that
     * field null.
     */
    public VoiceSongInfo(String mediaId, String mediaName, String artist, String albumName, String cover, long duration) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.artist = artist;
        this.albumName = albumName;
        this.cover = cover;
        this.duration = duration;
    }


    public String getAlbumName() {
        return albumName;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getType() {
        return type;
    }

    public boolean isAudition() {
        return isAudition;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAudition(boolean audition) {
        isAudition = audition;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setType(String type) {
        this.type = type;
    }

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
