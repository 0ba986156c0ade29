/*
 * Bit masks for microphone zones, with one bit per seat, so row and whole-car values are ORs of
 * seat bits; lint checks them as an @IntDef at compile time only.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The flag attribute is not set, so lint accepts only the listed values and not other ORs such as
 * 1 | 4 = 5.
 */
@IntDef({
        DhMicMask.FRONT_LEFT,
        DhMicMask.FRONT_RIGHT,
        DhMicMask.FRONT,
        DhMicMask.SECOND_LEFT,
        DhMicMask.SECOND_RIGHT,
        DhMicMask.SECOND,
        DhMicMask.THIRD_LEFT,
        DhMicMask.THIRD_RIGHT,
        DhMicMask.THIRD,
        DhMicMask.ALL
})
@Retention(RetentionPolicy.SOURCE)
public @interface DhMicMask {
    int FRONT_LEFT = 1;
    int FRONT_RIGHT = 2;
    // FRONT is FRONT_LEFT | FRONT_RIGHT, 1 | 2 = 3; SECOND (4 | 8 = 12) and THIRD (16 | 32 = 48)
    // follow the same pattern.
    int FRONT = 3;

    int SECOND_LEFT = 4;
    int SECOND_RIGHT = 8;
    int SECOND = 12;

    int THIRD_LEFT = 16;
    int THIRD_RIGHT = 32;
    int THIRD = 48;

    // ALL sets all six seat bits: 3 | 12 | 48 = 63.
    int ALL = 63;
}
