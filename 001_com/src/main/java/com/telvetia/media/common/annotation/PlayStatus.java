/*
 * Source-only int codes 0 to 3 for the playback state, used on parameters and fields.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 播放状态
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface PlayStatus {
    int PAUSE = 0;
    int BUFFERING = 1;
    int PLAY = 2;
    int PLAYERROR = 3;
}
