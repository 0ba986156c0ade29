package com.netease.briritec.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.ViewCompat
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityAboutUsBinding
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.utils.setLinkClickable
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.VersionChecker
import com.ps.common.components.dialog.PSDefaultDialog
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutUsActivity : FilmlyActivity() {
    lateinit var binding: ActivityAboutUsBinding

    /**
     * Takes no input; in this screen only the guest-login path sets RESULT_OK, so false covers the
     * back button and every other exit.
     */
    class ResultContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, AboutUsActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == RESULT_OK
    }

    fun updateLoginUi() {
        if (UserManager.isGuest()) {
            binding.copyrightText.setText(R.string.main_copyright_guest)
            binding.footerLayout.setClickListener(true, ::onGotoGuestLoginViewClick)
        } else {
            binding.footerLayout.setClickListener(true, ::onLogoutTextViewClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 0))
        // Left and right padding come from CarUtils values; top and bottom keep the layout's own
        // padding.
        binding.contentLayout.setPadding(
            CarUtils.getScreenWidth(),
            binding.contentLayout.paddingTop,
            CarUtils.getScreenDpi(),
            binding.contentLayout.paddingBottom
        )
        binding.backButton.setOnClickListener { finish() }
        binding.websiteText.text = getString(
            R.string.about_us_website_with_version,
            APPBuildConfig.versionName
        )
        // The year is read once at creation, so it doesn't change while the screen stays open.
        binding.descriptionText.text =
            getString(R.string.about_us_copyright, Calendar.getInstance().get(Calendar.YEAR))

        binding.titleText.setLinkClickable(
            getString(R.string.about_us_agreements),
            ActivityResultHandler(0, this)
        )
        binding.emailText.setClickListener(true, ::sendEmail)
        updateLoginUi()
        // On supported car brands the version text is hidden but keeps its space, and the row gets
        // no click, so no update check can start here.
        if (AppUtils.isSupportedCarBrand()) {
            binding.versionText.visibility = View.INVISIBLE
        } else {
            binding.versionLayout.setClickListener(true, ::checkUpdate)
        }

        binding.logoImage.setOnLongClickListener(AboutUsLongClickListener(this))
        // Registered after binding is set, since the subscriber reads the lateinit binding and an
        // earlier event would hit it uninitialised.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Finishing first and then launching MainActivity sends a signed-out user away whenever
        // the screen returns to the foreground.
        if (!UserManager.isLoggedIn()) {
            finish()
            MainActivity.launch(this)
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Delivered on the main thread, so updateLoginUi can change views directly.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(event: LoginStateChangedEvent) {
        updateLoginUi()
    }

    /** Starts a mail to the address the email row shows. */
    private fun sendEmail(view: View) {
        // The address is taken from the displayed text, so changing the layout string changes the
        // recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + binding.emailText.text))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showResource(R.string.error_feedback_start_other_app_failed)
        }
    }

    /** Asks the backend for the current version and opens the upgrade page when there is a newer one. */
    private fun checkUpdate(view: View) {
        VersionChecker.requestVersion { response ->
            if (response != null && response.shouldUpgrade()) {
                VersionChecker.openUpgradePage(this, response)
            } else {
                ToastUtil.showResource(R.string.about_us_latest_version)
            }
        }
    }

    /** Asks before logging out; DialogClickListener(1) posts the home-page event and logs out. */
    private fun onLogoutTextViewClick(view: View) {
        PSDefaultDialog.Builder(this).apply {
            setMessage(Gravity.CENTER, getString(R.string.about_us_logout_confirm))
            setPositiveButton(getString(R.string.logout), DialogClickListener(1, this@AboutUsActivity))
            addButton(getString(R.string.cancel), DialogDismissClickListener(0))
            show()
        }
    }

    /** A guest signs in from here; the screen ends with RESULT_OK so the settings screen closes too. */
    private fun onGotoGuestLoginViewClick(view: View) {
        startActivity(Intent(this, LoginWrapperActivity::class.java))
        // The result has to be set before finish so ResultContract reads true.
        setResult(RESULT_OK)
        finish()
    }
}
