/*
 * Mutable search request carrying six strings (artist, audioName, keyword, text, typeId, freq),
 * the ints field and count, and a collect flag. A new instance holds null strings, zeros and
 * false, and each setter stores its argument unchanged. toString prints all nine fields, starting
 * with field.
 */
package com.telvetia.media.common.model.model.voice;

public class YtVoiceRequest {

    private String artist;
    private String audioName;
    private String keyword;
    private String text;
    private String typeId;
    /**
     * freq is kept as a String rather than a number, so any numeric parsing is left to the code
     * that reads it.
     */
    private String freq;

    /**
     * field is a plain int with no range check, so any value, including a negative one, is stored
     * and printed as is.
     */
    private int field;
    private int count;
    /**
     * Unlike QQVoiceRequest, VoicePlayRequest and WyVoiceRequest, this class has no useCache flag.
     */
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
