/*
 * Source-only int codes 0 to 4 for the kind of resource being played, used on parameters and
 * fields.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface PlayType {
    // 播放资源类型
    int PLAY_TYPE_SONG = 0;
    int PLAY_TYPE_VOICE = 1;
    int PLAY_TYPE_LIVE = 2;
    int PLAY_TYPE_SHORT_VIDEO = 3;
    int PLAY_TYPE_AUDIO = 4;
}
