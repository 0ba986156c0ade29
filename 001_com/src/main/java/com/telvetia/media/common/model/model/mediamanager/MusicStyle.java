/*
 * Holds a name together with a style string and a mode number; the accessors only store and return
 * the fields.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class MusicStyle {

    private String name;
    private String ai_style;
    private int ai_mode;

    public int getAi_mode() {
        return ai_mode;
    }

    public String getAi_style() {
        return ai_style;
    }

    public String getName() {
        return name;
    }

    public void setAi_mode(int ai_mode) {
        this.ai_mode = ai_mode;
    }

    public void setAi_style(String ai_style) {
        this.ai_style = ai_style;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints name and ai_style only; ai_mode does not appear in the output.
     */
    @Override
    public String toString() {
        return "MusicStyleResponse{" +
                "name='" + name + '\'' +
                ", ai_style='" + ai_style + '\'' +
                '}';
    }
}
