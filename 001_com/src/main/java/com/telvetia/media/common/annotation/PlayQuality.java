/*
 * Source-only int codes for sound quality tiers, used on parameters and fields; the comment beside
 * each value gives its label.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface PlayQuality {
    // The codes run from 0 to 9 in steps of one, so a new tier would take 10.
    int QUALITY_SELECT_NORMAL = 0;// 普通
    int QUALITY_SELECT_LARGE = 1;// 标准
    int QUALITY_SELECT_LARGE_MORE = 2;// 高品质
    int QUALITY_SELECT_LARGE_NOT = 3;// 无损
    int QUALITY_SELECT_LARGE_HI_RES = 4;// Hi-Res
    int QUALITY_SELECT_GALAXY = 5;//全景声
    int QUALITY_SELECT_EXCELLENT = 6;// 极高品质
    int QUALITY_SELECT_MASTER= 7;//超清母带
    int QUALITY_SELECT_SURROUND = 8;//沉浸环绕声
    int QUALITY_SELECT_DOLBY = 9;//杜比全景声

}
