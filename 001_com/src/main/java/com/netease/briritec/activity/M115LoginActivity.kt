/*
 * Runs a QR-code device login: generateQrCode builds a random verifier, sends its SHA-256 digest
 * to the device-code endpoint and stores the verifier and the returned data on the activity.
 * displayQrcode then renders the QR bitmap off the main thread and hands data, verifier and a
 * listener to the bound M115CheckLoginService as pendingLogin, restarting its poll. The service
 * connection decides whether a fresh code is requested or a saved one is shown again, and the
 * verifier and data survive recreation through the saved-state bundle. UI steps that arrive while
 * the activity is paused are parked in pendingAction and run once on the next onResume.
 */
package com.netease.briritec.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope

import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityM115LoginBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.service.M115CheckLoginService
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.m115.M115AuthDeviceCodeRequest
import com.netease.libclouddisk.request.m115.M115AuthDeviceCodeResponse
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.network.Param

import java.security.MessageDigest
import java.security.SecureRandom

import kotlin.math.max
import kotlin.random.asKotlinRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import qrcode.QRCode

class M115LoginActivity : FilmlyActivity() {
    companion object {
        /**
         * Insertion order matters: onResume picks the first entry whose package is installed, so
         * earlier entries take priority for the login button.
         */
        @JvmField
        val appPackages = linkedMapOf(
            "115生活" to "com.ylmf.androidclient",
            "115" to "com.yyw.wangpan"
        )


        /**
         * Retries after empty data or a failed request always pass false, so only the first
         * attempt can request the regenerate dialog.
         */
        fun generateQrCode(activity: M115LoginActivity, displayRegenerateDialog: Boolean) {
            // PKCE code verifier: 43 to 128 alphanumeric characters
            val random = SecureRandom().asKotlinRandom()
            // The length is nextInt(0, 86) + 43, so a draw of 0 gives 43 characters and 85 gives
            // 128; each character index comes from 0 to 61 over the 62-character alphabet.
            val str = buildString {
                for (i in 0 until random.nextInt(0, 86) + 43) {
                    append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(0, 62)])
                }
            }
            // Stored before the request so that displayQrcode and onSaveInstanceState can read the
            // verifier matching this code challenge.
            activity.codeVerifier = str
            // The code challenge is the SHA-256 digest of the verifier's bytes, Base64-encoded on
            // one line with NO_WRAP.
            activity.dispatchRequest(
                M115AuthDeviceCodeRequest(
                    1,
                    "https://passportapi.115.com/open/authDeviceCode",
                    null,
                    null,
                    arrayOf(
                        Param("client_id", "YOUR_CLIENT_ID"),
                        Param(
                            "code_challenge", Base64.encodeToString(
                                MessageDigest.getInstance("SHA-256").digest(str.toByteArray()),
                                Base64.NO_WRAP
                            )
                        ),
                        Param("code_challenge_method", "sha256")
                    ),
                    object : HttpListener<M115AuthDeviceCodeResponse>() {
                        override fun onSuccess(response: M115AuthDeviceCodeResponse) {
                            Ln.logError("M115LoginActivity", "generate qrcode response: $response")
                            val data = response.data
                            // A missing data object or QR string is treated like a failure and
                            // retried after 2000 ms through the root view's handler.
                            if (data == null || data.qrcode.isNullOrEmpty()) {
                                activity.binding.root.postDelayed({
                                    generateQrCode(activity, false)
                                }, 2000)
                                return
                            }
                            activity.authData = data
                            // displayQrcode suspends while the bitmap is built on the IO
                            // dispatcher, so it is launched in the activity's lifecycle scope.
                            activity.lifecycleScope.launch {
                                activity.displayQrcode(displayRegenerateDialog)
                            }
                        }

                        // Every failure schedules another attempt 2000 ms later, with no limit on
                        // the number of retries.
                        override fun onRequestFailed(code: Int, msg: String) {
                            super.onRequestFailed(code, msg)
                            activity.binding.root.postDelayed({
                                generateQrCode(activity, false)
                            }, 2000)
                        }
                    }
                )
            )
        }
    }

    /**
     * The connection is the usual entry point for showing a code: without a verifier or data it
     * requests a new one, otherwise it redraws the restored one and hands it to the service.
     */
    val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Ln.logError("M115LoginActivity", "onServiceConnected() called with: name = $name, service = $service")
            loginService = (service as M115CheckLoginService.Binder).owner
            if (codeVerifier == null || authData == null) {
                generateQrCode(this@M115LoginActivity, false)
                return
            }
            lifecycleScope.launch {
                displayQrcode(false)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Ln.logError("M115LoginActivity", "onServiceDisconnected() called with: name = $name")
            loginService = null
        }
    }
    /**
     * Set in onCreate; the request callbacks use its root view to post delayed retries.
     */
    lateinit var binding: ActivityM115LoginBinding
    /**
     * Null until the service connects and again after it disconnects; displayQrcode and onResume
     * skip the service steps while it is null.
     */
    var loginService: M115CheckLoginService? = null
    var codeVerifier: String? = null
    var authData: M115AuthDeviceCodeResponse.Data? = null
    /**
     * Holds at most one deferred UI step; a newer one overwrites an older one not yet run.
     */
    var pendingAction: Runnable? = null
    var psDialog: PSDefaultDialog? = null
    var loadingDialog: LoadingDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityM115LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only left, right and bottom padding are changed; each side takes the larger of the
        // system-bar and cutout insets, and the top is left as laid out.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsetsCompat ->
            val winInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            val cutoutInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.displayCutout())
            view.updatePadding(
                left = max(winInsets.left, cutoutInsets.left),
                right = max(winInsets.right, cutoutInsets.right),
                bottom = winInsets.bottom,
            )
            windowInsetsCompat
        }


        binding.backButton.setOnClickListener {
            finish()
        }
        // When the content starts within 150 px of the left edge while set to MATCH_PARENT, its
        // width is fixed to half the screen width, which also stops this check from firing again.
        binding.contentLayout.addOnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->
            if (left < 150 && v.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                v.layoutParams = v.layoutParams.apply {
                    width = resources.displayMetrics.widthPixels / 2
                }
            }
        }

        // Restoring these two values makes onServiceConnected redisplay the old code instead of
        // requesting a new one.
        if (savedInstanceState != null) {
            codeVerifier = savedInstanceState.getString("code_verifier")
            authData = BundleCompat.getParcelable(savedInstanceState, "data", M115AuthDeviceCodeResponse.Data::class.java)
        }
        // BIND_AUTO_CREATE creates the service if needed, so conn's callbacks start the QR flow
        // after binding.
        this.bindService(Intent(this, M115CheckLoginService::class.java), conn, BIND_IMPORTANT or BIND_AUTO_CREATE)

    }

    /**
     * Unbinding before super.onDestroy pairs with the bind done in onCreate.
     */
    override fun onDestroy() {
        unbindService(conn)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // The action is read and the field cleared after one run, so a deferred step is not
        // repeated on later resumes.
        val action = pendingAction
        action?.run() // 运行一次，防止重复触发
        pendingAction = null

        // Removing queued callbacks before posting keeps a single pending poll while still
        // checking login state right after the user returns.
        loginService?.run {
            Ln.logError("M115CheckLoginService", "check login state in onResume")
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        }

        // getPackageInfo throws NameNotFoundException for packages that are not installed, which
        // maps each entry to true or false for firstOrNull.
        val installed = appPackages.entries.firstOrNull {
            try {
                packageManager.getPackageInfo(it.value, 0)
                return@firstOrNull true
            } catch (_: PackageManager.NameNotFoundException) {
                return@firstOrNull false
            }
        }
        if (installed == null) {
            binding.loginButton.setVisibility(View.GONE)
        } else {
            binding.loginButton.setVisibility(View.VISIBLE)
            binding.loginButton.setText(getString(R.string.login_with_app, installed.key))
            // The launch intent can be null, in which case nothing starts; any exception while
            // starting is printed and ignored.
            binding.loginButton.setClickListener(true) {
                try {
                    val packageName = installed.value
                    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                    launchIntent?.run {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Both values may be null here; onServiceConnected checks for that after restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("code_verifier", codeVerifier)
        outState.putParcelable("data", authData)
    }

    /**
     * Callers must have set authData with a non-empty qrcode and codeVerifier first; the !!
     * operators throw otherwise.
     */
    suspend fun displayQrcode(displayRegenerateDialog: Boolean) {
        val data = authData!!
        val url = data.qrcode!!
        // Any failure while reading the logo or rendering returns null, which clears the image
        // view instead of crashing.
        val qrcodeBitmap = withContext(Dispatchers.IO) {
            try {
                val logoData = resources.openRawResource(R.raw.app_logo_full).use { it.readBytes() }

                val qrCode = QRCode.ofSquares()
                    .withInnerSpacing(0)
                    .withColor(-16777216)
                    .withLogo(logoData, 114, 114)

                val bytes = qrCode.build(url).renderToBytes()
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        binding.logoImage.setImageBitmap(qrcodeBitmap)
        // If the service is not bound yet, nothing is handed over; onServiceConnected calls this
        // method again once it connects.
        loginService?.run {
            pendingLogin = Triple(
                authData!!, codeVerifier!!, object : M115CheckLoginService.Listener {
                    // Showing the loading dialog first dismisses the regenerate dialog so the two
                    // are not stacked.
                    override fun setLoading(loading: Boolean) {
                        val activity = this@M115LoginActivity
                        if (loading) {
                            psDialog?.dismiss()
                            activity.loadingDialog = LoadingDialog(activity, activity.getString(R.string.waiting))
                            activity.loadingDialog?.show()
                        } else {
                            activity.loadingDialog?.dismiss()
                        }
                    }

                    override fun onSourceAdded(source: Source, type: AuthActivity.AddType) {
                        val activity = this@M115LoginActivity
                        if (type == AuthActivity.AddType.REPLACE) {
                            ToastUtil.showResource(R.string.auth_replaced)
                        }
                        // NEW and REPLACE both report "add"; every other add type reports "edit".
                        val eventType = when (type) {
                            AuthActivity.AddType.NEW, AuthActivity.AddType.REPLACE -> "add"
                            else -> "edit"
                        }
                        val task = Runnable {
                            Ln.logError("M115LoginActivity", "source $eventType: $source")
                            ActivityTask(activity, source, eventType, 2).run()
                        }
                        // Run right away while in the foreground, otherwise on the next onResume
                        if (activity.isResumed) {
                            task.run()
                        } else {
                            activity.pendingAction = task
                        }
                    }

                    // A cancelled login requests a fresh code and asks for the regenerate dialog
                    // once it is displayed.
                    override fun onLoginCancelled() {
                        generateQrCode(this@M115LoginActivity, true)
                    }
                }
            )
            // Polling restarts immediately so the service checks the newly handed-over code.
            handler.removeCallbacks(pollRunnable)
            handler.post(pollRunnable)
        }
        // Like the source-added task, the dialog is shown at once while resumed and otherwise
        // deferred to onResume.
        if (displayRegenerateDialog) {
            val showDialog = Runnable {
                psDialog = PSDefaultDialog(this@M115LoginActivity, null).apply { show() }
            }
            if (isResumed) {
                showDialog.run()
            } else {
                pendingAction = showDialog
            }
        }
    }

}
