/*
 * Static holder of the last state string and one listener; dispatchState stores the state before
 * notifying, so getState already returns it inside the callback, and setting a listener replaces
 * the previous one.
 */
package com.telvetia.ai.sdk.manager;

import com.telvetia.ai.sdk.listener.IVAStateListener;

/** Hands the voice assistant's state changes to the listener the app set. */
public class DialogueManager {
    private static volatile IVAStateListener stateListener;
    private static volatile String state;

    public static void setVAStateListener(IVAStateListener listener) {
        stateListener = listener;
    }

    public static String getState() {
        return state;
    }

    public static void dispatchState(String newState) {
        state = newState;
        IVAStateListener listener = stateListener;
        if (listener != null) {
            listener.onState(newState);
        }
    }
}
