/*
 * Starts the app: it installs the system splash screen, finishes duplicate launcher entries and
 * holds startup behind a privacy dialog until agreement is recorded. After that, showSplash either
 * goes straight to MainActivity for a logged-in session or adds a SplashFragment. On the direct
 * path fetchConfig only queues the config request and does not wait for it, so MainActivity can
 * start before the new config is stored.
 */
package com.netease.briritec.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.fragment.SplashFragment
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.ConfigRequest
import com.netease.briritec.network.request.ConfigResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.KeyValue
import com.netease.briritec.utils.SharedPref
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.network.RequestManager
import kotlinx.coroutines.launch

class LaunchActivity : FilmlyActivity() {
    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Queues a config request on the shared RequestManager, obtained with the application context
     * rather than the activity. Errors and failures are ignored, so any config cached earlier
     * stays in use.
     */
    fun fetchConfig() {
        val context = applicationContext
        RequestManager.getInstance(context).add(
            ConfigRequest(
                INITIAL_VALUE,
                ApiConfig.Url.configUrl,
                null,
                null,
                object : BaseNetworkListener<ConfigResponse>() {
                    override fun onError(error: VolleyError) {
                        // nothing to do
                    }

                    override fun onSuccess(response: ConfigResponse) {
                        val pref = SharedPref.pref
                        val editor = pref.edit()
                        // The response is held in memory and also stored as JSON under
                        // "briritec_app_big_config"; any value under the "config" preference key
                        // is dropped.
                        SharedPref.config = response
                        KeyValue.get("briritec_app_big_config").mmkv.encode("briritec_app_big_config", JsonHelper.toJson(response))
                        editor.remove("config")
                        // apply writes the removal to disk asynchronously; reads of the in-memory
                        // preferences see it at once.
                        editor.apply()
                    }

                    override fun onFailure(response: FailureResponse<ConfigResponse>): Boolean {
                        // nothing to do
                        return false
                    }

                }
            )
        )
    }

    /**
     * The direct path needs both a stored "session_id" and UserManager.isLoggedIn(); a saved
     * session id with isLoggedIn() false still ends on the splash fragment.
     */
    fun showSplash() {
        val pref = SharedPref.pref
        val token = pref.getString("session_id", null)
        if (token != null) {
            val isLoggedIn = UserManager.isLoggedIn()
            if (isLoggedIn) {
                fetchConfig()
                startMainActivity()
                return
            }
        }
        // Looked up by tag first because a recreated activity gets its fragments back from the
        // fragment manager, and adding another would stack a second splash.
        var splashFragment =
            supportFragmentManager.findFragmentByTag("splash") as? SplashFragment
        if (splashFragment == null) {
            splashFragment = SplashFragment()
            supportFragmentManager.beginTransaction().add(android.R.id.content, splashFragment, "splash").commit()
        }
    }

    fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)

        // Only a VIEW intent passes its action and data URI on, so a deep link reaches
        // MainActivity; any other action is dropped.
        if (this.intent.action == Intent.ACTION_VIEW) {
            intent.action = this.intent.action
            intent.data = this.intent.data
        }

        if (this.intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
        }


        // withResumed suspends until the activity is resumed, so the switch never happens in the
        // background; if the activity is destroyed first, lifecycleScope cancels the coroutine and
        // nothing starts. Passing 0, 0 after finish suppresses the transition animation.
        lifecycleScope.launch {
            lifecycle.withResumed{
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is called before super.onCreate, as the splash screen library
        // requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // A launcher MAIN intent landing in a task that already has other activities is finished
        // at once, leaving that task's screens in place instead of restarting startup.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN) {
            finish()
            return
        }

        // Until agreement is recorded, a non-cancelable dialog with agree and exit buttons is
        // shown and onCreate returns without calling showSplash.
        if (!SharedPref.isPrivacyAgreed()) {
            val builder = PSDefaultDialog.Builder(this)
            builder.cancelable = false
            builder.setDefaultTitle(getString(R.string.privacy_policy_title))
            val content = PSDefaultDialog.HtmlContent(
                text = getString(R.string.privacy_policy_message_html_format),
                linkColor = ContextCompat.getColor(this, R.color.text_color_05),
                highlightColor = ContextCompat.getColor(this, R.color.highlight_primary),
                clickHandler = ActivityResultHandler(1, this)
            )
            builder.message = null
            builder.htmlContent = content
            builder.setPositiveButton(
                getString(R.string.to_agree),
                LaunchDialogClickListener(this, 0)
            )
            builder.addButton(
                getString(R.string.to_exit),
                LaunchDialogClickListener(this, 1)
            )
            builder.show()
            return
        }
        showSplash()
    }

}
