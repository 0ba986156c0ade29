package com.netease.briritec.activity

import android.app.Activity
import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln

/**
 * Debug hooks of non-release builds. Only the login hook is called: it logs the account the login
 * page closed with.
 */
class DebugActivity {
    companion object {
        @JvmStatic
        fun onLoginFinish(activity: Activity) {
            val user = UserManager.getCurrentUser()
            Ln.logInfo("DebugActivity", "login page closed on ${activity.javaClass.simpleName}: user=${user?.id}, guest=${UserManager.isGuest()}")
        }
    }
}
