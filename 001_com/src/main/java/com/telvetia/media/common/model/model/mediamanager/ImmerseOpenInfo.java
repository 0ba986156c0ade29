/*
 * Records whether immersive mode is open for a given user; with no explicit constructor, the flag
 * starts false and the id starts at 0.
 */
package com.telvetia.media.common.model.model.mediamanager;

import androidx.core.view.inputmethod.MiscHelpers;

/**
 * 沉浸式状态
 *
 *
 */
public class ImmerseOpenInfo {

    private boolean isOpen;
    private int userId;

    public int getUserId() {
        return this.userId;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public void setOpen(boolean open) {
        this.isOpen = open;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The builder holds userId and the isOpen label, and the flag and closing brace go to the
        // helper as separate arguments.
        return MiscHelpers.appendAndBuild(new StringBuilder("ImmerseOpenInfo{userId=").append(this.userId)
            .append(", isOpen="), this.isOpen, '}');
    }

}
