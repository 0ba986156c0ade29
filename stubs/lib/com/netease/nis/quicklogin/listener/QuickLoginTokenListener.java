package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

import quicklogin.ListenerNotifier;

/**
 * Stand-in for the carrier one-click login SDK's token listener (the SDK is not served): only the
 * token callbacks matter; the mobile-number callbacks do nothing.
 */
public abstract class QuickLoginTokenListener implements QuickLoginListener {
    @Override
    public void onGetMobileNumberSuccess(String requestId, String mobileNumber) {
    }

    @Override
    public void onGetMobileNumberError(String requestId, int errorCode, String errorMessage) {
    }

    @Override
    public void onGetTokenError(String requestId, int errorCode, String errorMessage) {
        ListenerNotifier.notifyTokenError(this, requestId, errorCode, errorMessage);
    }

    @Override
    public final void onGetMobileNumberError(String requestId, String errorText) {
        ListenerNotifier.logTokenInfo(this, requestId, errorText);
    }

    @Override
    public final void onGetTokenError(String requestId, String errorText) {
        ListenerNotifier.logTokenDebug(this, requestId, errorText);
    }

    @Override
    public boolean onExtendMsg(JSONObject msgText) {
        return true;
    }
}
