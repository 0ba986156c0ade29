package com.telvetia.media.common.enums;

/** Result codes of the media IPC answers (SyncResponse code and message). */
public enum Code {
    SUCESS(200, "success"),
    PARAM_ERROR(400, "param error"),
    NO_ATTRIBUTE(404, "no attribute");

    private final int code;
    private final String msg;

    Code(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
