/*
 * Reads a shared LoginWrapper through a static reference, launches the login guide with the
 * wrapper's input, and hands outcomes back to the wrapper. If the wrapper or its input is missing,
 * the activity closes at once.
 */
package com.netease.briritec.activity

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import java.lang.ref.Reference

class LoginWrapperGuideActivity : FilmlyActivity() {

    companion object {
        private const val LOG_TAG = "LoginWrapperGuideActivity"
    }

    lateinit var wrapper: LoginWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val wr: Reference<LoginWrapper>? = LoginWrapper.instanceRef
        val w: LoginWrapper? = wr?.get()
        // The referenced wrapper may have been cleared, and without one no result can be reported.
        if (w == null) {
            Ln.logError(LOG_TAG, "the wrapper is gone!")
            finish()
            return
        }
        wrapper = w
        // With no input there is nothing to launch, so the failure is reported before closing.
        val input: LoginGuideActivity.Input = wrapper.loginInput ?: run {
            Ln.logError(LOG_TAG, "finish end $this")
            wrapper.handleResult(LoginWrapper.Result.LOGIN_FAILED, this, false)
            finish()
            return
        }

        val contract = LoginGuideActivity.Contract()
        // This is registered on every creation so that a result from an earlier launch still
        // reaches a recreated activity.
        val callback: ActivityResultLauncher<LoginGuideActivity.Input> =
            registerForActivityResult(contract) { ActivityResultDispatcher(4, this).onActivityResult(it) }

        // Launch only on first creation; a recreated activity keeps the pending launch.
        if (savedInstanceState == null) {
            callback.launch(input)
        }
    }

    private fun onLoginGuideFinished() {
        // Passes on the wrapper's latest recorded result rather than a fixed outcome.
        wrapper.handleResult(wrapper.latestLoginResult, this, false)
        finish()
    }
}
