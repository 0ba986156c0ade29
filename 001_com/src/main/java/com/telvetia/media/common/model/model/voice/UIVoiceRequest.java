/*
 * Mutable pair of ints, pageId and displayId, both 0 on a new instance until their setters are
 * called; toString prints both.
 */
package com.telvetia.media.common.model.model.voice;

public class UIVoiceRequest {

    private int pageId;

    private int displayId;

    public int getDisplayId() {
        return displayId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public String toString() {
        return "UIVoiceRequest{" +
                "pageId=" + pageId +
                ", displayId=" + displayId +
                '}';
    }
}
