/*
 * Int choice of which voice service abilities to use, checked by lint through @IntDef.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : 定义语音服务能力常量
 */
@IntDef({
        ServiceAbility.ALL_ABILITY,
        ServiceAbility.TTS_ABILITY,
        ServiceAbility.ASSISTANT_ABILITY
})
@Retention(RetentionPolicy.SOURCE)
public @interface ServiceAbility {
    // These are exclusive choices, not bit flags: ALL_ABILITY is 0 rather than TTS_ABILITY |
    // ASSISTANT_ABILITY, which would be 3.
    int ALL_ABILITY = 0; // 默认所有能力
    int TTS_ABILITY = 1; // TTS
    int ASSISTANT_ABILITY = 2; // 唤醒和识别
}
