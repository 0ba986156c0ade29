/*
 * Source-only int codes 0 to 3 for the play mode, used on parameters and fields.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface PlayMode {
    int SINGER = 0;
    int LIST = 1;
    int LOOP = 2;
    int RANDOM = 3;
}
