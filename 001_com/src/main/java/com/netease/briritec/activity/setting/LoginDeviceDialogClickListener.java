/*
 * Acts on the two confirmations shown on a login device's detail screen, chosen by an index fixed
 * at construction. Index 0 reads the signed-in user's mobile number and display name and, when
 * both are present, sends an SMS code request through the activity. Any other index reads the
 * shown device's id and, when present, sends a request to remove that device from the account. In
 * both cases the dialog is closed first and the press is tracked last.
 */
package com.netease.briritec.activity.setting;

import android.content.DialogInterface;

import com.netease.briritec.api.ApiConfig;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.model.UserInfo;
import com.netease.briritec.network.request.AccountDevice;
import com.netease.briritec.network.request.RemoveAccountDeviceRequest;
import com.netease.briritec.network.request.SMSCodeRequest;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class LoginDeviceDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final LoginDevicesDetailActivity activity;

    public LoginDeviceDialogClickListener(LoginDevicesDetailActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0: {
                dialogInterface.dismiss();
                // The current user is read twice, once per field, and each lookup is checked for
                // null on its own.
                UserInfo userInfo = UserManager.INSTANCE.getCurrentUser();
                String displayName = userInfo != null ? userInfo.getDisplayName() : null;
                UserInfo mobileUserInfo = UserManager.INSTANCE.getCurrentUser();
                String mobile = mobileUserInfo != null ? mobileUserInfo.getMobile() : null;
                // Ask for an SMS code only when both the mobile number and the display name are known
                if (mobile != null && mobile.length() != 0 && displayName != null && displayName.length() != 0) {
                    RequestSmsListener callback =
                            new RequestSmsListener(this.activity, displayName, mobile);
                    // The activity dispatches the request; the listener receives the display name
                    // and number so its reply can use them.
                    this.activity.dispatchRequest(new SMSCodeRequest(mobile, 3, callback));
                }
                // The press is tracked even when a field was missing and no request was sent.
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            }
            default: {
                dialogInterface.dismiss();
                AccountDevice device = this.activity.getAccountDevice();
                // A null device or an empty id skips the removal entirely.
                String deviceId = device != null ? device.getDeviceId() : null;
                if (deviceId != null && deviceId.length() != 0) {
                    RemoveDeviceListener callback = new RemoveDeviceListener(this.activity);
                    String devicesUrl = ApiConfig.Url.INSTANCE.getAccountDevicesUrl();
                    // The device id becomes the last path segment: a devices URL of base/devices
                    // with id abc gives base/devices/abc.
                    String url = devicesUrl.concat("/").concat(deviceId);
                    // Only the method code, the built URL and the callback are set; both remaining
                    // arguments are null.
                    this.activity.dispatchRequest(new RemoveAccountDeviceRequest(3, url, null, null, callback));
                }
                // Tracked whether or not the removal request was sent.
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            }
        }
    }
}
