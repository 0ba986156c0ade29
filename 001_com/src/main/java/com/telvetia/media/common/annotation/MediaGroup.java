/*
 * Source-only marker for a parameter that takes 0 for audio or 1 for video.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 媒体类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface MediaGroup {
    int AUDIO = 0;
    int VIDEO = 1;
}
