/*
 * Acts as a host activity that starts the external LoginActivity with UI options built from the
 * shared LoginWrapper and the one-click-login config. It can also close itself from outside
 * through launchOrPop. A weak static reference tracks the live instance, so launchOrPop can finish
 * it directly. With no live instance, launchOrPop starts a throwaway copy flagged "pop" instead.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.SharedPref
import com.ps.login.LoginActivity
import com.ps.login.LoginUIClient
import java.lang.ref.WeakReference

class LoginWrapperActivity : FilmlyActivity() {
    companion object {
        /**
         * Set only after onCreate passes its checks, and cleared in onDestroy. Being weak, it does
         * not keep a finished activity alive.
         */
        var currentInstance: WeakReference<LoginWrapperActivity>? = null

        fun launchOrPop(context: Context) {
            val ref = currentInstance
            ref?.get()?.apply {
                // 实例存在时，手动 pop 自己
                finish()
                overridePendingTransition(0, 0)
                return
            }

            // 实例不在时，启动自己，并立即 pop 自己
            context.startActivity(
                Intent(context, LoginWrapperActivity::class.java).also {
                    it.putExtra("pop", true)
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            )
        }
    }

    lateinit var wrapper: LoginWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.getBooleanExtra("pop", false)) {
            finish()
            overridePendingTransition(0, 0)
            return
        }

        // If the LoginWrapper has already been collected, this logs the error and closes, since
        // the login options cannot be built.
        wrapper = LoginWrapper.instanceRef?.get() ?: return run {
            Ln.logError("LoginWrapperGuideActivity", "the wrapper is gone!")
            finish()
        }
        // A recreated instance closes instead of launching LoginActivity a second time.
        if (savedInstanceState != null) {
            finish()
            return
        }

        currentInstance = WeakReference(this)
        val loginOption = LoginUIClient.create(
            LoginWrapperConfigLambda(
                SharedPref.getConfig().enableOneclickLogin,
                wrapper,
                this
            )
        ).option

        startActivity(
            Intent(this, LoginActivity::class.java).apply {
                putExtra("login_ui_option", loginOption)
                putExtra("login_ui_page_style", 2131952377)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        currentInstance = null
    }
}
