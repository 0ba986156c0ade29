/*
 * Mutable record of one user's voiceprint profile, created empty or with an id, whose toString
 * passes the object to JsonUtil.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.NonNull;

import com.telvetia.ai.sdk.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserVprInfo {
    public static String SEX_MALE = "male";
    public static String SEX_FEMALE = "female";
    public static String SEX_UNKNOWN = "unknown";

    public String id;
    public String name;
    /**
     * The initializer copies SEX_UNKNOWN when each object is constructed.
     */
    public String sex = SEX_UNKNOWN;
    public int age;
    /**
     * -1 lies outside the DhDirection range 0 to 5, so it marks a direction not yet set.
     */
    public int direction = -1;
    /**
     * texts starts as an empty list, so callers can add to it without a null check unless the
     * field is reassigned.
     */
    public List<String> texts = new ArrayList<>();
    public long timestamp;
    public long updateTimestamp;
    public String userId;
    public String extra;

    public UserVprInfo() {
    }

    public UserVprInfo(String id) {
        this.id = id;
    }

    @Override
    @NonNull
    public String toString() {
        return JsonUtil.toJSONString(this);
    }
}
