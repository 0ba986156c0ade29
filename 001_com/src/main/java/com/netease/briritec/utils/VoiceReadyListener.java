/*
 * A speech SDK readiness callback whose behaviour is fixed by kind. Kind 0 logs the call, installs
 * a state listener on DialogueManager and, if the SDK is already in an interaction state, sets the
 * voice manager's awake state to true. Kind 1 queries readiness, and any other kind resyncs the
 * view commands.
 */
package com.netease.briritec.utils;

import com.velrezo.feedback.FeedbackEventHelper;
import com.netease.briritec.log.Ln;
import com.telvetia.ai.sdk.DhSpeechSDK;
import com.telvetia.ai.sdk.listener.IVAReadyListener;
import com.telvetia.ai.sdk.manager.DialogueManager;
import com.telvetia.viewcmd.VoiceViewCmdUtils;

public final class VoiceReadyListener implements IVAReadyListener {

    public final int kind;

    public VoiceReadyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSpeechReady() {
        switch (this.kind) {
            case 0:
                LantuVoiceManager lantuVoiceManager = LantuVoiceManager.INSTANCE;
                Ln.INSTANCE.getClass();
                Ln.logError("LantuVoiceManager", "onSpeechReady() called");
                DialogueManager.setVAStateListener(new FeedbackEventHelper());
                // Checked right after the listener is set, so an interaction already under way is
                // reflected in the awake state; postValue hands the value to the main thread, so
                // observers see it after this call returns.
                if (DhSpeechSDK.isInteractionState()) {
                    LantuVoiceManager.INSTANCE.getClass();
                    Ln.INSTANCE.getClass();
                    Ln.logError("LantuVoiceManager", "onVoiceAwakened");
                    LantuVoiceManager.INSTANCE.getAwakeState().postValue(Boolean.TRUE);
                    return;
                }
                return;
            case 1:
                DhSpeechSDK.isReady();
                return;
            default:
                VoiceViewCmdUtils.syncCommands();
                return;
        }
    }
}
