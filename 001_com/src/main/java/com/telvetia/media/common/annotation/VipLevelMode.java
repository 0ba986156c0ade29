/*
 * Source-only int codes 0 to 3 for the membership level, used on parameters and fields; the
 * comments beside the values name each level.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * vip级别
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface VipLevelMode {

    int GENERAL = 0;// 普通
    int VIP = 1;// VIP
    int SVIP = 2;// SVIP
    int PAY = 3;// 付费

}
