/*
 * A mutable holder of a source type string, an open flag and an animation type number, set and
 * read through plain accessors with no checks; the fields start as null, false and 0.
 */
package com.telvetia.media.common.model.mediamanager;

/**
 * 预沉浸式参数: what the karaoke source reports to the media center before it goes immersive.
 */
public class KaraokeParam {
    private String sourceType;
    private boolean open;
    private int animType;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    @Override
    public String toString() {
        // A null sourceType prints as 'null' inside the quotes.
        return "KaraokeParam{sourceType='" + sourceType + "', open=" + open + ", animType=" + animType + "}";
    }
}
