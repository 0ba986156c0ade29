/*
 * Mutable request holding an int field code, an artist, an audio name, a keyword, text, freq, a
 * type id, a count and a collect flag. Every value is set and read through plain accessors, and
 * toString prints all nine.
 */
package com.telvetia.media.common.model.voice;

public class YtVoiceRequest {
    private int field;
    private String artist;
    private String audioName;
    private String keyword;
    private String text;
    /**
     * freq is kept as a String, so no numeric parsing or range check happens here.
     */
    private String freq;
    private String typeId;
    /**
     * count and field start at 0, isCollect at false, and every string at null until its setter
     * runs.
     */
    private int count;
    private boolean isCollect;

    public String getArtist() {
        return artist;
    }

    public String getAudioName() {
        return audioName;
    }

    public int getCount() {
        return count;
    }

    public int getField() {
        return field;
    }

    public String getFreq() {
        return freq;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getText() {
        return text;
    }

    public String getTypeId() {
        return typeId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setField(int field) {
        this.field = field;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * toString prints typeId last, after count and isCollect, which differs from the order in
     * which the fields are declared.
     */
    @Override
    public String toString() {
        return "YtVoiceRequest{" +
                "field=" + field +
                ", artist='" + artist + '\'' +
                ", audioName='" + audioName + '\'' +
                ", keyword='" + keyword + '\'' +
                ", text='" + text + '\'' +
                ", freq='" + freq + '\'' +
                ", count=" + count +
                ", isCollect=" + isCollect +
                ", typeId='" + typeId + '\'' +
                '}';
    }
}
