/*
 * Login callback for FileTreeFragment: on success it posts StepToHomePageEvent on the default
 * EventBus and finishes the hosting activity.
 */
package com.netease.briritec.fragment

import android.app.Activity
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.activity.MainActivity
import org.greenrobot.eventbus.EventBus

class LoginResultCallback(
    val fileTreeFragment: FileTreeFragment
) : Function3<LoginWrapper.Result, Activity, Boolean, Unit> {
    override fun invoke(loginResult: LoginWrapper.Result, activity: Activity, isSuccess: Boolean) {
        if (isSuccess) {
            EventBus.getDefault().post(MainActivity.StepToHomePageEvent())
            fileTreeFragment.activity?.finish()
        } else if (fileTreeFragment.activity != null && !fileTreeFragment.requireActivity().isDestroyed && loginResult == LoginWrapper.Result.LOGIN_SUCCESS) {
            fileTreeFragment.fetchMediaFiles()
        }
    }
}
