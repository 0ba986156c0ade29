/*
 * Mutable holder for a language-understanding result whose fields callers fill directly; toString
 * hands the whole object to JsonUtil to build its text form.
 */
package com.telvetia.ai.sdk.bean;

import com.telvetia.ai.sdk.JsonUtil;

public class NluResult {

    /**
     * isOnline : false
     * rawText : 右后播放上一首
     * data : {"rawText":"右后播放上一首","text":"上一首","intents":[{"id":"intetc.local.right.media.control","text":"上一首","direction":"right","confidence":0,"slots":{"key":"pre","value":"上一首"}}],"direction":"right","q":"QUESTION_NONE"}
     * intent : intetc.local.right.media.control
     * answerText :
     * domain : app
     * isShortcut : false
     */

    public String rawText;
    /**
     * data holds a nested JSON document as plain text, as in the sample above, so callers parse it
     * themselves.
     */
    public String data;
    public String intent;
    public String answerText;
    public String domain;
    public boolean isOnline;
    public boolean isShortcut;
    public String id;
    /**
     * direction is an int here, while the sample's data text carries direction as a string such as
     * right.
     */
    public int direction;
    // 原始nlu数据
    public String rawNlu;

    @Override
    public String toString() {
        return JsonUtil.toJSONString(this);
    }
}
