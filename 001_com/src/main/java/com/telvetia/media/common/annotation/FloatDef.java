/*
 * Source-only marker placed on a type, giving the float values it allows.
 */
package com.telvetia.media.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface FloatDef {

    /**
     * The allowed floats, in the order they are listed.
     */
    float[] value();
}
