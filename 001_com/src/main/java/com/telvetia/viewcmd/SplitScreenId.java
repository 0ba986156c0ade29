/*
 * Constants for split-screen ids; with SOURCE retention the annotation is discarded at compile
 * time.
 */
package com.telvetia.viewcmd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SplitScreenId {
    int NO_UNI_BODY_SCREEN = 0;
    int FULL_SCREEN = 10;
    int LEFT_SCREEN = 11;
    int RIGHT_SCREEN = 12;
}
