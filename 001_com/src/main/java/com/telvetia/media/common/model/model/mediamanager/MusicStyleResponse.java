package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

/**
 * The data elements are MusicStyle from the com.telvetia.media.common.model.mediamanager package, not
 * the MusicStyle class here. code is 0 and the rest null until set.
 */
public class MusicStyleResponse {

    private int code;
    private String message;
    private List<com.telvetia.media.common.model.mediamanager.MusicStyle> data;

    public int getCode() {
        return code;
    }

    public List<com.telvetia.media.common.model.mediamanager.MusicStyle> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<com.telvetia.media.common.model.mediamanager.MusicStyle> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
