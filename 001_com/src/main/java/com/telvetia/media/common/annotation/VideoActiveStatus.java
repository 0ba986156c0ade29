/*
 * Source-only int codes 0 to 6 for whether video or audio can be played and how, used on
 * parameters and fields; the comments beside the values give their meaning.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视频状态
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface VideoActiveStatus {

    int UNPLAYABLE = 0;// 不支持视频播放
    int VIDEO_PLAYABLE = 1;// 可以视频播放
    int AUDIO_PLAYABLE = 2;// 可以播放音频资源
    int AUDIO_BACKGROUND = 3;// 音乐后台播放
    int AUDIO_UN_NEXT = 4;// 只能播放音频资源，不支持上下曲播放
    int VIDEO_BROWSER_UNPLAYABLE = 5;
    int VIDEO_PLAYABLE_SMALL = 6;// 可以视频播放，可以全屏也可以小屏
}
