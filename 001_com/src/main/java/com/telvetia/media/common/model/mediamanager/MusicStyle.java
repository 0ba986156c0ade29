/*
 * Holds a music style name with an AI style string and a numeric AI mode.
 */
package com.telvetia.media.common.model.mediamanager;

public class MusicStyle {
    /**
     * 音乐风格
     */
    private String name;
    /**
     * AI风格
     */
    private String ai_style;

    /**
     * AI音乐风格模式
     */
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
     * The text starts with "MusicStyleResponse" and carries only name and ai_style; ai_mode is not
     * printed.
     */
    @Override
    public String toString() {
        return "MusicStyleResponse{" +
                "name='" + name + '\'' +
                ", ai_style='" + ai_style + '\'' +
                '}';
    }
}
