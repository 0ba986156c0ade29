/*
 * Base listener that leaves only onGetMobileNumberSuccess for subclasses to implement. The token
 * callbacks do nothing, onExtendMsg answers true, and errors are passed to ListenerNotifier. The
 * two text-only error overloads are final, so subclasses cannot replace their hand-off to
 * ListenerNotifier.
 */
package com.netease.nis.quicklogin.listener;

import quicklogin.ListenerNotifier;

import org.json.JSONObject;

public abstract class QuickLoginPreMobileListener implements QuickLoginListener {
    @Override
    public void onGetMobileNumberError(String requestId, int errorCode, String errorMessage) {
        // Coded mobile-number errors are forwarded with this listener as the first argument, while
        // the coded token error below is a no-op.
        ListenerNotifier.notifyMobileNumberError(this, requestId, errorCode, errorMessage);
    }

    @Override
    public void onGetTokenSuccess(String token, String accessCode) {

    }

    @Override
    public void onGetTokenError(String requestId, int errorCode, String errorMessage) {

    }

    @Override
    final public void onGetMobileNumberError(String requestId, String errorText) {
        ListenerNotifier.logTokenInfo(this, requestId, errorText);
    }

    @Override
    final public void onGetTokenError(String requestId, String errorText) {
        ListenerNotifier.logTokenDebug(this, requestId, errorText);
    }

    @Override
    public boolean onExtendMsg(JSONObject msgText) {
        return true;
    }
}
