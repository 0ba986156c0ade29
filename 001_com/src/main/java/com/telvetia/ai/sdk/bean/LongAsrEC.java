/*
 * Result codes for long speech recognition: zero for normal completion and a negative value for
 * each failure kind, checked by lint through @IntDef.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        LongAsrEC.NORMAL,
        LongAsrEC.NO_NET,
        LongAsrEC.INPUT_TIMEOUT,
        LongAsrEC.INTERRUPT,
        LongAsrEC.CLOUD_ERR}
)
@Retention(RetentionPolicy.SOURCE)
public @interface LongAsrEC {
    // Only NORMAL is non-negative, so a code < 0 test separates every listed failure from success.
    int NORMAL = 0;
    int NO_NET = -1; // 网络异常
    int INPUT_TIMEOUT = -2; // VAD超时
    int INTERRUPT = -3; // 打断
    int CLOUD_ERR = -4; // 云端异常
}
