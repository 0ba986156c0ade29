/*
 * Runs after verification for a switch of the primary device and logs every result. Only
 * VERIFY_SUCCESS marks the detail screen's account device as main, makes it the primary device and
 * redraws the screen.
 */
package com.netease.briritec.activity.setting

import android.app.Activity
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.log.Ln

class LoginResultHandler(val detailActivity: LoginDevicesDetailActivity) : Function3<LoginWrapper.Result, Activity, Boolean, Unit> {
    override fun invoke(loginResult: LoginWrapper.Result, _activity: Activity, backHome: Boolean) {
        Ln.instance.logWarning("LoginDevicesDetailActivity", "startSwitchPrimaryDevice loginResult: $loginResult, backHome: $backHome")
        if (loginResult == LoginWrapper.Result.VERIFY_SUCCESS) {
            Ln.instance.logWarning("LoginDevicesDetailActivity", "startSwitchPrimaryDevice success")
            detailActivity.accountDevice?.isMainDevice = true
            // When accountDevice is null, primaryDevice becomes null too.
            detailActivity.primaryDevice = detailActivity.accountDevice
            detailActivity.updateViews()
        }
    }
}
