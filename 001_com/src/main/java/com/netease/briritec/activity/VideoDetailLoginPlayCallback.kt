/*
 * Receives the login result before playback. An unbind posts StepToHomePageEvent and finishes the
 * activity. A successful login on an activity that is not destroyed opens the edit search for the
 * detail and file captured at construction.
 */
package com.netease.briritec.activity

import android.app.Activity
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import org.greenrobot.eventbus.EventBus

class VideoDetailLoginPlayCallback(
    private val activity: VideoDetailActivity,
    private val detail: IDetail,
    private val file: File
) : Function3<LoginWrapper.Result, Activity, Boolean, Unit> {

    override fun invoke(status: LoginWrapper.Result, currentActivity: Activity, isUnbind: Boolean) {
        // Unbinding takes priority over the login status and ends the callback here.
        if (isUnbind) {
            EventBus.getDefault().post(MainActivity.StepToHomePageEvent())
            activity.finish()
            return
        }
        // Skips the launch once the activity is destroyed, and for any status other than
        // LOGIN_SUCCESS.
        if (!activity.isDestroyed && status == LoginWrapper.Result.LOGIN_SUCCESS) {
            activity.launchEditSearch(detail, file)
        }
    }
}
