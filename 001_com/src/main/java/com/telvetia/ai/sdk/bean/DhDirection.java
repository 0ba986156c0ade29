/*
 * Six int seat positions checked by Android lint through @IntDef; with SOURCE retention the
 * annotation is dropped when compiling, so any int still passes at run time.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        DhDirection.FRONT_LEFT,
        DhDirection.FRONT_RIGHT,
        DhDirection.SECOND_LEFT,
        DhDirection.SECOND_RIGHT,
        DhDirection.THIRD_LEFT,
        DhDirection.THIRD_RIGHT
})
@Retention(RetentionPolicy.SOURCE)
public @interface DhDirection {
    // Each value is the row index times two plus 0 for left or 1 for right, so THIRD_RIGHT is
    // 2*2+1 = 5.
    int FRONT_LEFT = 0;
    int FRONT_RIGHT = 1;
    int SECOND_LEFT = 2;
    int SECOND_RIGHT = 3;
    int THIRD_LEFT = 4;
    int THIRD_RIGHT = 5;
}
