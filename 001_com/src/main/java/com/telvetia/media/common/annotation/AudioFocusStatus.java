/*
 * Names the audio focus states for parameters and fields, reusing the platform AudioManager codes.
 * It is kept only in source, so it has no effect at runtime.
 */
package com.telvetia.media.common.annotation;

import android.media.AudioManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface AudioFocusStatus {
    // Zero is written out here, while every other value is taken from AudioManager.
    int AUDIOFOCUS_NONE = 0;
    int AUDIOFOCUS_GAIN = AudioManager.AUDIOFOCUS_GAIN;
    int AUDIOFOCUS_LOSS = AudioManager.AUDIOFOCUS_LOSS;
    int AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
    int AUDIOFOCUS_LOSS_TRANSIENT = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
    int AUDIOFOCUS_GAIN_TRANSIENT = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    int AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    int AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
}
