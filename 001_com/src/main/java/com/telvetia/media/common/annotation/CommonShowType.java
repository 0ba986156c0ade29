/*
 * Source-only set of string codes that a showType parameter may take. Compare against these
 * constants, because the values mix upper and lower case.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * showType 的不同取值
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface CommonShowType {

    /**
     * 详情页
     */
    String LIVE_DETAIL = "BLOG_DETAIL";

    /**
     * 列表页
     */
    String LIVE_LIST = "live_list";
    String SONG_LIST = "song_list";
    String ENCYCLOPEDIA = "ENCYCLOPEDIA";
    String OPEN_VIP = "OPEN_VIP";
    String PAY_SONG = "PAY_SONG";
    String LYR = "lyr";

}
