/*
 * Int ids of in-car screens, annotated with @IntDef so lint flags unlisted ints; source retention
 * means nothing is checked at run time.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : 选择的人在屏幕
 */
@IntDef({DhScreenType.SCREEN_MAIN,
        DhScreenType.SCREEN_PASSENGER,
        DhScreenType.SCREEN_INSTRUMENT,
        DhScreenType.SCREEN_VEHICLE,
        DhScreenType.SCREEN_HUD,
        DhScreenType.SCREEN_CEILING,
        DhScreenType.SCREEN_LEFT_REAR,
        DhScreenType.SCREEN_RIGHT_REAR,
        DhScreenType.SCREEN_MID_REAR})
@Retention(RetentionPolicy.SOURCE)
public @interface DhScreenType {
    int SCREEN_MAIN = 0; // 远屏
    int SCREEN_PASSENGER = 1; // 副驾远屏
    int SCREEN_INSTRUMENT = 2; // 仪表
    int SCREEN_VEHICLE = 3; // 车控屏
    int SCREEN_HUD = 4; // hud
    // The numbering skips 5, so these ids are not contiguous and cannot serve directly as indexes
    // into a nine-element array.
    int SCREEN_CEILING = 6; // 天幕
    int SCREEN_LEFT_REAR = 7; // 左后娱乐屏
    int SCREEN_RIGHT_REAR = 8; // 右后娱乐屏
    int SCREEN_MID_REAR = 9; // 中排娱乐屏
}
