/*
 * Mutable id and title pair set by the constructor and changeable through setters. toString quotes
 * both values.
 */
package com.telvetia.media.common.model.voice;

public class VoiceType {
    /**
     * The field is named Id with a capital I, so the constructor and setId can assign it from the
     * lowercase parameter id without using this.
     */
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
