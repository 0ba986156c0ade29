/*
 * Source-only marker for parameters that hold one of three connection codes, 0 to 2, from
 * disconnected to connected.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * BT播放连接状态
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface BTConnectStatus {

    int BTDISCONNECT = 0;
    int BTMUSICNOTWELLCONNECT = 1;
    int BTMUSICCONNECT = 2;
}
