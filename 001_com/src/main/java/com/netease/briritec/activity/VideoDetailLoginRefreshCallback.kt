/*
 * Receives the login result before a delete. An unbind posts StepToHomePageEvent and finishes the
 * activity. A successful login on an activity that is not destroyed shows the delete dialog.
 */
package com.netease.briritec.activity

import android.app.Activity
import org.greenrobot.eventbus.EventBus

class VideoDetailLoginRefreshCallback(
    private val activity: VideoDetailActivity
) : Function3<LoginWrapper.Result, Activity, Boolean, Unit> {

    override fun invoke(status: LoginWrapper.Result, currentActivity: Activity, isUnbind: Boolean) {
        if (isUnbind) {
            EventBus.getDefault().post(MainActivity.StepToHomePageEvent())
            activity.finish()
            return
        }
        // The dialog is not shown on a destroyed activity or for any status other than
        // LOGIN_SUCCESS.
        if (!activity.isDestroyed && status == LoginWrapper.Result.LOGIN_SUCCESS) {
            activity.showDeleteDialog()
        }
    }
}
