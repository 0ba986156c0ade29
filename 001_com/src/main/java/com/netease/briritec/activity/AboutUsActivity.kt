package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.ViewCompat
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityAboutUsBinding
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.utils.setLinkClickable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutUsActivity : FilmlyActivity() {
    lateinit var binding: ActivityAboutUsBinding

    /**
     * Opens this screen; the result is true only when it ends with RESULT_OK.
     */
    class ResultContract : ActivityResultContract<Unit, Boolean>() {
        override fun a(context: Context, input: Unit): Intent {
            return Intent(context, AboutUsActivity::class.java)
        }

        override fun c(intent: Intent?, resultCode: Int): Boolean =
            resultCode == RESULT_OK
    }

    fun updateLoginUi() {
        if (UserManager.isGuestLogin()) {
            binding.copyrightText.setText(R.string.main_copyright_guest)
            setClickListener(binding.footerLayout, true, ::onGotoGuestLoginViewClick)
        } else {
            setClickListener(binding.footerLayout, true, ::onLogoutTextViewClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.K(binding.rootLayout, ::bringToInstallPackagesDialog)
        // Only left and right padding change; top and bottom keep their layout values.
        binding.contentLayout.setPadding(
            CarUtils.getScreenWidth(),
            binding.contentLayout.paddingTop,
            CarUtils.getScreenDpi(),
            binding.contentLayout.paddingBottom
        )
        binding.backButton.setOnClickListener { finish() }
        binding.websiteText.text = getString(
            R.string.about_us_website_with_version,
            APPBuildConfig.getVersionName()
        )
        binding.descriptionText.text =
            getString(R.string.about_us_copyright, Calendar.getInstance().get(Calendar.YEAR))

        binding.titleText.setLinkClickable(
            getString(R.string.about_us_agreements),
            ::onLinkClick
        )
        setClickListener(binding.emailText, true, ::sendEmail)
        updateLoginUi()
        // On supported car brands the version text is hidden but keeps its space, and the version
        // row gets no update click.
        if (AppUtils.isSupportedCarBrand()) {
            binding.versionText.visibility = View.INVISIBLE
        } else {
            setClickListener(binding.versionLayout, true, ::checkUpdate)
        }

        binding.logoImage.setOnLongClickListener(AboutUsLongClickListener(this))
        EventBus.b().j(this)
    }

    override fun onResume() {
        super.onResume()
        // A logged-out user is sent back to the main screen instead of staying here.
        if (!UserManager.isLoggedIn()) {
            finish()
            MainActivity.launchMain(this)
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.b().l(this)
        super.onDetachedFromWindow()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(event: LoginStateChangedEvent) {
        updateLoginUi()
    }

    companion object {
        const val DEFAULT_FLAG2 = 0
    }
}
