/*
 * Runs a verify-only login step by handing off to LoginActivity. On first creation it takes the
 * shared LoginWrapper from its weak reference, reads both phone-number extras, records itself in
 * instanceRef and starts LoginActivity with an option built from an EmbyDetailCallback.
 * popOrLaunch later closes the recorded instance. onDestroy clears that record.
 */
package com.netease.briritec.activity

import android.content.Intent
import android.os.Bundle
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.ps.login.LoginActivity
import com.ps.login.LoginUIClient
import java.lang.ref.WeakReference

class LoginOnlyVerifyActivity : FilmlyActivity() {

    lateinit var wrapper: LoginWrapper
    var phoneNumber: String = ""
    var displayPhoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A "pop" launch comes from popOrLaunch and closes at once with no animation, before any
        // other setup runs.
        if (intent.getBooleanExtra("pop", false)) {
            finish()
            @Suppress("DEPRECATION") overridePendingTransition(0, 0)
            return
        }

        // The callback needs the wrapper, so without a live one the activity ends.
        wrapper = LoginWrapper.instanceRef?.get() ?: let {
            Ln.logError(TAG, "the wrapper is gone!")
            finish()
            return
        }

        phoneNumber = intent.getStringExtra("arg_phone_number") ?: ""
        displayPhoneNumber = intent.getStringExtra("arg_display_phone_number") ?: ""
        // The callback takes both numbers, so if either is empty the activity ends.
        if (phoneNumber.isEmpty() || displayPhoneNumber.isEmpty()) {
            Ln.logInfo(TAG, "phoneNumber invalid, $phoneNumber, $displayPhoneNumber")
            finish()
            return
        }

        // After recreation from saved state the activity finishes rather than starting
        // LoginActivity a second time.
        if (savedInstanceState == null) {
            instanceRef = WeakReference(this)
            val client =
                LoginUIClient.create(
                    EmbyDetailCallback(displayPhoneNumber, phoneNumber, wrapper, this, 0)
                )
            startActivity(Intent(this, LoginActivity::class.java).also { intent ->
                // Page style resource id for the verify-only login page
                intent.putExtra("login_ui_page_style", 2131952377)
                intent.putExtra("login_ui_option", client.option)
            })
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once this runs, popOrLaunch finds no instance and takes the launch path.
        instanceRef = null
    }

    companion object {

        private const val TAG = "LoginOnlyVerifyActivity"

        @JvmField
        var instanceRef: WeakReference<LoginOnlyVerifyActivity>? = null

        fun popOrLaunch(refActivity: LoginOnlyVerifyActivity) {
            val instance = instanceRef?.get()
            if (instance != null) {
                instance.finish()
                @Suppress("DEPRECATION") instance.overridePendingTransition(0, 0)
                return
            }

            // The launched copy carries "pop", so its onCreate finishes it right away.
            refActivity.startActivity(
                Intent(refActivity, LoginOnlyVerifyActivity::class.java).also { intent ->
                    intent.putExtra("pop", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
        }
    }
}
