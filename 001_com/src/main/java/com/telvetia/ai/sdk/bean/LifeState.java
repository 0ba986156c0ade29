/*
 * String names of assistant life states, limited by @StringDef for lint only; this declares the
 * names but not which state may follow which.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        LifeState.UNKNOWN,
        LifeState.AWAKE,
        LifeState.ASLEEP,
        LifeState.LISTENING,
        LifeState.RECOGNIZING,
        LifeState.SPEAKING,
        LifeState.HOLDING,
        LifeState.INPUTTING,
        LifeState.READY
})
@Retention(RetentionPolicy.SOURCE)
public @interface LifeState {
    String UNKNOWN = "unknown";
    String AWAKE = "awake";
    String ASLEEP = "asleep";
    String LISTENING = "listening";
    String RECOGNIZING = "recognizing";
    String SPEAKING = "speaking";
    String HOLDING = "holding";
    String INPUTTING = "inputting";
    String READY = "ready";
}
