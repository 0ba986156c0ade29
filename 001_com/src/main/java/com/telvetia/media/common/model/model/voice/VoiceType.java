/*
 * Pairs an id string with a title. The id field is named Id with a capital letter, so the
 * constructor and setId assign it without this, and toString labels it "Id".
 */
package com.telvetia.media.common.model.model.voice;

public class VoiceType {
    private String Id;
    private String title;

    public VoiceType(String id, String title) {
        Id = id;
        this.title = title;
    }

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "VoiceType{" +
                "Id='" + Id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
