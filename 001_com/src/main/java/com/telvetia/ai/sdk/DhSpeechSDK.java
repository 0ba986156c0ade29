package com.telvetia.ai.sdk;

import android.content.Context;

import com.telvetia.ai.sdk.bean.LifeState;
import com.telvetia.ai.sdk.listener.IVAReadyListener;
import com.telvetia.ai.sdk.manager.DialogueManager;

/**
 * Entry of the voice SDK: connects to the assistant service and tells the ready listeners once it
 * is connected.
 */
public class DhSpeechSDK {
    public static void init(Context context, IVAReadyListener... listeners) {
        AssistantBinderConnector.getInstance().connect(context, () -> {
            for (IVAReadyListener listener : listeners) {
                listener.onSpeechReady();
            }
        });
    }

    public static boolean isReady() {
        return AssistantBinderConnector.getInstance().isConnected();
    }

    /** True while the assistant is awake and in a dialogue (any LifeState but unknown, asleep, ready). */
    public static boolean isInteractionState() {
        String state = DialogueManager.getState();
        return state != null && !LifeState.UNKNOWN.equals(state) && !LifeState.ASLEEP.equals(state)
                && !LifeState.READY.equals(state);
    }
}
