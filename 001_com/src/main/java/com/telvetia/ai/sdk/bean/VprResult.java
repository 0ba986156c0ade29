/*
 * Outcome of one voiceprint upload, pairing the voiceprint id and optional text with a VprError;
 * each constructor sets a subset of the fields, and toString goes through JsonUtil.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.NonNull;

import com.telvetia.ai.sdk.JsonUtil;

/**
 * 上传声纹结果
 */
public class VprResult {
    public String userId;
    public String id;  // 用户声纹id
    public VprError error; // 结果
    public String text;
    public String extra;
    /**
     * -1 marks no direction, since it lies outside DhDirection's 0 to 5.
     */
    public int direction = -1;

    /**
     * error stays null here and in the id-only constructor, so callers must check it before
     * reading errCode.
     */
    public VprResult() {}

    public VprResult(String id) {
        this.id = id;
    }

    public VprResult(String id, VprError error) {
        this.id = id;
        this.error = error;
    }

    public VprResult(String id, String text, VprError error) {
        this.id = id;
        this.text = text;
        this.error = error;
    }

    @Override
    @NonNull
    public String toString() {
        return JsonUtil.toJSONString(this);
    }
}
