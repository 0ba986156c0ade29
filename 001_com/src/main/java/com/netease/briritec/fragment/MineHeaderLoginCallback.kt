/*
 * Handles the account-center login result for the Mine fragment.
 */
package com.netease.briritec.fragment

import android.app.Activity
import android.view.View
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.activity.MainActivity

class MineHeaderLoginCallback (private val fragment: MineFragment, private val view: View) : (LoginWrapper.Result, Activity, Boolean) -> Unit { 
    override fun invoke(result: LoginWrapper.Result, context: Activity, toMainActivity: Boolean) { 
        if (result == LoginWrapper.Result.LOGIN_SUCCESS) {
            fragment.refreshUserInfo()
        }
        // Checked independently of the result, so refresh and navigation can both happen; it uses
        // the clicked view's context, not the Activity passed in.
        if (toMainActivity) {
            MainActivity.startToHomePage(view.context)
        }
    }

}
