/*
 * Builds the settings screen from a view binding, wires each menu row to a click handler, and
 * hides rows depending on build channel, vehicle checks and the current user. The playback row is
 * re-evaluated on every resume and on each login-state event delivered through EventBus, so it
 * follows login changes while the screen is open. Registration with EventBus in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.netease.briritec.activity.setting

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.netease.briritec.activity.AboutUsActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivitySettingBinding
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.setOnClick
import app.dispatch.ActionDispatcher2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : FilmlyActivity() {

    lateinit var binding: ActivitySettingBinding

    lateinit var aboutUsLauncher: ActivityResultLauncher<Unit>

    /**
     * Hides the playback row when no user is signed in or when the user's type is 2; any other
     * type shows it. It reads binding, so it may only run after onCreate has assigned it.
     */
    fun refreshUserInfo() {
        val user = UserManager.getCurrentUser()
        Ln.logError("SettingActivity", "refreshUserInfo $user")
        if (user == null) {
            binding.playbackLayout.isVisible = false
            return
        }
        binding.playbackLayout.isVisible = user.type != 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySettingBinding.inflate(layoutInflater)
        this.binding = binding

        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 4))

        binding.aboutLayout.setPadding(
            CarUtils.getScreenWidth(),
            binding.aboutLayout.paddingTop,
            CarUtils.getScreenDpi(),
            binding.aboutLayout.paddingBottom
        )

        binding.backButton.setOnClickListener(BackNavigationClickListener(this, 4))

        // General settings are hidden on these builds and channels
        if (!AppUtils.isHighDpiCar()
            && !APPBuildConfig.isChannel("lixiang")
            && !AppUtils.isToyotaCar()
            && !AppUtils.isXpengCar()
            && !APPBuildConfig.isChannel("byd")
        ) {
            // Only this branch attaches a click handler. When any of the checks above is true, the
            // row is hidden instead.
            binding.generalLayout.setOnClick(true, ActionDispatcher2(8))
        } else {
            binding.generalLayout.isVisible = false
        }

        binding.networkLayout.setOnClick(true, ActionDispatcher2(9))
        binding.displayLayout.setOnClick(true, ActionDispatcher2(10))

        binding.accountLayout.setOnClick(true, SettingActivityClickHandler(this, 0)
        )

        binding.playbackLayout.setOnClick(true, SettingActivityClickHandler(this, 1)
        )

        // Evaluated once here. Unlike the playback row, it is not refreshed on login changes or on
        // resume.
        binding.shapeableSection.isVisible = !UserManager.isGuest()

        // Registered during onCreate because AndroidX requires result launchers to be registered
        // before the activity is started.
        aboutUsLauncher = registerForActivityResult(
            AboutUsActivity.ResultContract(),
            ActivityResultFinishCallback(this)
        )
        // Registered last, after binding is assigned, so an event delivered on the main thread can
        // already use binding inside refreshUserInfo.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no further login event reaches this screen while
        // it is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        Ln.logError("SettingActivity", "onLoginStateChangedEvent")
        refreshUserInfo()
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    companion object
}
