package com.telvetia.ai.sdk;

import android.content.Context;

import com.telvetia.ai.sdk.listener.IVAReadyListener;
import com.telvetia.ai.sdk.manager.DialogueManager;

/**
 * Entry of the voice SDK: connects to the assistant service and tells the ready listeners once it
 * is connected.
 */
public class DhSpeechSDK {
    public static final String STATE_AWAKE = "awake";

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

    /** True while the assistant is awake and in a dialogue. */
    public static boolean isInteractionState() {
        return STATE_AWAKE.equals(DialogueManager.getState());
    }
}
