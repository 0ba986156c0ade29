/*
 * Callback contract for a login flow that reports a mobile number and a token, each with a success
 * path and two error forms (code plus message, or text only), plus an extension-message hook that
 * returns a boolean.
 */
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public interface QuickLoginListener {
    void onGetMobileNumberSuccess(String requestId, String mobileNumber);

    void onGetMobileNumberError(String requestId, int errorCode, String errorMessage);

    void onGetTokenSuccess(String token, String accessCode);

    void onGetTokenError(String requestId, int errorCode, String errorMessage);

    void onGetMobileNumberError(String requestId, String errorText);

    void onGetTokenError(String requestId, String errorText);

    boolean onExtendMsg(JSONObject msgText);

}
