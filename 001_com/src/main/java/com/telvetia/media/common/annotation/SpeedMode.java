/*
 * Source-only float constants for the allowed playback speeds, used on parameters and fields.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 倍速
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface SpeedMode {
    // Each value multiplies normal speed: 0.5 plays at half speed and 2.0 at double.
    float RATE_0_5 = 0.50f;
    float RATE_0_75 = 0.75f;
    float RATE_1_0 = 1.00f;
    float RATE_1_25 = 1.25f;
    float RATE_1_5 = 1.50f;
    float RATE_1_75 = 1.75f;
    float RATE_2_0 = 2.00f;
}
