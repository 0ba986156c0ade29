/*
 * Holds an open flag and an int user id, defaulting to false and 0; toString prints both, e.g.
 * ImmerseOpenInfo{userId=2, isOpen=true}.
 */
package com.telvetia.media.common.model.mediamanager;

public class ImmerseOpenInfo {
    private boolean isOpen;
    private int userId;

    public int getUserId() {
        return userId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ImmerseOpenInfo{" +
                "userId=" + userId +
                ", isOpen=" + isOpen +
                '}';
    }
}
