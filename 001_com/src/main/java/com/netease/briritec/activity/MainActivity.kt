/*
 * Hosts the app's three-tab main screen: a ViewPager2 with swiping turned off, holding the media
 * library, resource library and mine pages, tied to a TabLayout through TabLayoutMediator and
 * MainTabConfigurator. onCreate wires window insets, the pager, the tabs and back handling, then
 * passes the launch Intent to handleIntent and handleImportSourceIntent; onNewIntent repeats both
 * for later Intents. onResume refreshes the mine-tab red point, user data and several uploads, and
 * creates a guest account when nobody is logged in. EventBus events, registered in onCreate and
 * unregistered in onDestroy, switch pages, refresh the red point or create a guest after logout.
 * Companion helpers build the Intents other screens use to open this activity.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.RoundedCorner
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.briritec.libplayer.IPlayer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.BuildConfig
import com.netease.briritec.MediaFileManager
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao
import com.netease.briritec.databinding.ActivityMainBinding
import com.netease.briritec.event.FeedbackUnreadChangedEvent
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.event.UserDataClearEvent
import com.netease.briritec.feedback.FeedbackHelper
import com.netease.filmlytv.fragment.CarWarningFragment
import com.netease.briritec.fragment.ImportSourceFragment
import com.netease.briritec.fragment.MediaLibraryFragment
import com.netease.briritec.fragment.MineFragment
import com.netease.briritec.fragment.ResourceLibraryFragment
import com.netease.briritec.log.AppCheckPanInstallLog
import com.netease.briritec.log.AppOpenLog
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.Jumper
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.GetFeedbackUnreadResponse
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.network.request.fetchPublicIPv6
import com.netease.briritec.scheme.SchemeHandler
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.briritec.viewmodel.MainActivityViewModel
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.netease.libclouddisk.request.emby.OldEmbyCustomAlbumUpgrader
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppContext
import com.ps.login.numberauth.PSLoginNumberAuth
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : FilmlyActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Assigned in onCreate before any listener, inset callback or event handler can read it.
     */
    lateinit var binding: ActivityMainBinding
    val viewModel by viewModels<MainActivityViewModel>()
    /**
     * Guards checkVersionUpgrade so it runs at most once per activity instance, on the first
     * resume that finds a logged-in user.
     */
    var initialized = false
    /**
     * Set by showInvalidSourceTooltip and never cleared in this class, so the red icon and tooltip
     * are attempted at most once per instance.
     */
    var invalidTooltipShown = false
    /**
     * Set when the adapter creates page 0, or from the restored page after recreation. Callers
     * return early while it is null.
     */
    var mediaLibraryFragment: MediaLibraryFragment? = null

    /**
     * Data-free marker events; posting either to EventBus makes the matching handler below switch
     * the pager page.
     */
    class StepToHomePageEvent
    class StepToResourceLibPageEvent

    /**
     * Order matters: binding and the EventBus registration come first, so handlers and the insets
     * listener can touch views, and Intent handling runs only after the pager and tabs exist.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventBus.getDefault().register(this)

        // The first open event goes out at once with no address; a second goes out only if
        // fetchPublicIPv6 returns non-null, so a launch logs one or two open events.
        lifecycleScope.launchIO {
            EventLogger.logEvent(AppOpenLog(null))
            EventLogger.logEvent(AppCheckPanInstallLog())
            val publicIp = fetchPublicIPv6()
            publicIp?.let { ip -> EventLogger.logEvent(AppOpenLog(ip)) }
        }

        // Media file sync starts only when a session id is already stored.
        if (SharedPref.pref.getString("session_id", null) != null) {
            MediaFileManager.registerAndSync()
        }

        // 获取当前 Window 的 LayoutParams
        val window = window
        val lp = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edges cutout mode lets the window draw into the display cutout on API 28 and
            // later; older versions keep the default mode.
            MainTabConfigurator.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        }
        // 将更新后的 LayoutParams 重新设置回 Window
        window.attributes = lp
        // All inset handling for the screen goes through applyWindowInsets in the companion.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, { v, insets -> applyWindowInsets(this, v, insets) })

        if (savedInstanceState != null) {
            // After recreation FragmentStateAdapter restores the existing fragments and does not
            // call createFragment for them, so the reference has to be found in the fragment
            // manager.
            mediaLibraryFragment = supportFragmentManager.fragments.firstOrNull { it is MediaLibraryFragment } as? MediaLibraryFragment
        }
        with(binding.pager) {
            // Pages change only through tab taps or setCurrentItem. With three pages, an offscreen
            // limit of 2 keeps every created page alive.
            isUserInputEnabled = false
            offscreenPageLimit = 2
            adapter = object : FragmentStateAdapter(this@MainActivity) {
                // Positions 0 to 2 match getItemCount; any other position throws.
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> {
                            val fragment = MediaLibraryFragment()
                            mediaLibraryFragment = fragment
                            fragment
                        }
                        1 -> ResourceLibraryFragment()
                        2 -> MineFragment()
                        else -> throw IllegalStateException("Invalid position")
                    }
                }

                override fun getItemCount(): Int {
                    return 3
                }
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Entering page 0 resumes the guide animation if it is not running; leaving page 0
                // pauses the sync view. Both cases return quietly while the library fragment or
                // its guide fragment is null.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        val guideFragment = mediaLibraryFragment?.mediaGuideFragment ?: return
                        if (!guideFragment.binding.guideAnimation.isAnimating) {
                            guideFragment.binding.guideAnimation.resumeAnimation()
                        }
                    } else {
                        val m = mediaLibraryFragment ?: return
                        m.binding.syncView.pause()
                    }
                }
            })
        }

        // With autoRefresh false the tabs are built once from the adapter, and MainTabConfigurator
        // sets up each tab.
        TabLayoutMediator(binding.tabs, binding.pager, false, MainTabConfigurator()).attach()

        (binding.tabs.children.firstOrNull { it is ViewGroup } as? ViewGroup)?.apply {
            children.forEach { child ->
                child.setOnLongClickListener(MainLongClickListener())
            }
        }

        binding.tabs.addOnTabSelectedListener(this)
        // The first back press shows the tip and removes this callback, so a second press within 2
        // seconds falls through to the default handling. The callback is re-added after the delay.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                // Captured because `this` inside the coroutine lambda is not the callback.
                val callback = this

                override fun handleOnBackPressed() {
                    ToastUtil.show(getString(R.string.media_sync_back_tip))
                    remove()
                    // Re-enable the exit tip after 2 seconds
                    lifecycleScope.launch {
                        delay(2000)
                        onBackPressedDispatcher.addCallback(callback)
                    }
                }
            }
        )

        // A null savedInstanceState marks a fresh launch. The import dialog is opened only then,
        // so recreating the activity does not reopen it.
        handleIntent(intent, true, savedInstanceState == null)
        if (savedInstanceState == null) {
            handleImportSourceIntent(intent)
        }
        Jumper.updateWhiteList()

        // Example: a supported car brand that is neither exempt nor suppressed, on another
        // channel, gets the warning. On recreation it comes back only if onSaveInstanceState saw
        // it on screen; on a fresh launch it shows unless the user has ignored it.
        val shouldShowCopyrightDialog = AppUtils.isSupportedCarBrand() &&
            !AppUtils.isCarWarningExempt() &&
            !AppUtils.isCarWarningSuppressed() &&
            !APPBuildConfig.isChannel("lixiang") &&
            !APPBuildConfig.isChannel("next_engine")
        if (shouldShowCopyrightDialog) {
            if (savedInstanceState != null) {
                if (savedInstanceState.getBoolean("car_warning_displaying", false)) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.carWarningContainer, CarWarningFragment(), null)
                        .commit()
                }
            } else if (!SharedPref.pref.getBoolean("car_launch_warning_ignored", false)) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.carWarningContainer, CarWarningFragment(), null)
                    .commit()
            }
        }

        if (SharedPref.getUserSettings().launchAutoFeedbackSwitch) {
            // Returning false removes the idle handler after one run, so auto feedback starts
            // once, when startup work has drained the main queue. GlobalScope lets it outlive the
            // activity.
            Looper.myQueue().addIdleHandler {
                GlobalScope.launch {
                    FeedbackHelper.autoFeedback("启动自动反馈")
                }
                false
            }
        }

        if (SharedPref.getConfig().enableOneclickLogin) {
            // The carrier info prefetch runs off the main thread and only logs its result.
            lifecycleScope.launchIO {
                val prefetchResult = PSLoginNumberAuth.prefetchCarrierInfo(this@MainActivity)
                Ln.i(TAG, "prefetchCarrierInfo result: $prefetchResult")
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity and its released
        // views.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Passing false for both flags makes an import URL go straight to SchemeHandler, and skips
        // the default page choice that a launch without a URI would make.
        handleIntent(intent, false, false)
        handleImportSourceIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The red point is recomputed on each resume, so changes made on other screens show up.
        updateRedPoint()
        if (UserManager.isLoggedIn()) {
            if (!initialized) {
                initialized = true
                FilmlyActivity.checkVersionUpgrade(this)
            }
            // The user info refresh is delayed by 2000 ms, and play params are fetched on every
            // resume while logged in.
            UserManager.updateUserInfoDelayed(2000)
            IPlayer.fetchPlayParams()
        } else {
            Ln.i(TAG, "onResume: no user login, create a guest account")
            // A successful guest login starts MainActivity again (see createGuestAccount).
            createGuestAccount()
        }

        // The first text is hidden in release builds. In other builds it shows only when the
        // always-finish-activities setting reads 1, and any error while reading it hides the text.
        binding.firstText.visibility = if (AppUtils.isReleaseBuild()) {
            View.GONE
        } else {
            try {
                if (Settings.System.getInt(getAppContext().contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 1) View.GONE else View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
                View.GONE
            }
        }

        // These uploads and Emby refreshes run on every resume, not only the first.
        LocalMediaRecordInfoDao.upload()
        OldEmbyCustomAlbumUpgrader.upgradeOldCustomId()
        EmbyUtils.uploadLocalWatchRecords()
        EmbyUtils.refreshEmbyAdminStatus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onCreate reads this flag to decide whether to restore the car warning after recreation.
        val isCopyrightFragmentDisplaying = supportFragmentManager.fragments.any { it is CarWarningFragment }
        outState.putBoolean("car_warning_displaying", isCopyrightFragmentDisplaying)
        super.onSaveInstanceState(outState)
    }

    @SensorsDataInstrumented
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The `!!` throws if the tab is null. Selecting tab 1 counts as seeing the invalid-source
        // tooltip; if it is visible, today's date is saved so it stays hidden for the rest of the
        // day.
        if (tab!!.position == 1) {
            // invalid tooltip has already displayed and user click the tab indicate the user has acknowledged the event.
            updateInvalidSourceTooltip(true)
        }
        // The selected tab's label turns bold. onTabUnselected sets it back to normal, and a
        // reselect keeps it bold.
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTypeface(null, Typeface.BOLD)

        // Selection is forwarded to the analytics tracker after the label update.
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(android.R.id.text1)?.apply {
            setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(android.R.id.text1)?.apply {
            setTypeface(null, Typeface.BOLD)
        }
    }

    fun switchToHomePage() {
        // smoothScroll false jumps straight to the page, with no animation across pages in
        // between.
        binding.pager.setCurrentItem(0, false)
    }

    fun switchToResourceLibPage() {
        binding.pager.setCurrentItem(1, false)
    }

    /**
     * Checks run in order: a null Intent, privacy not agreed or an open upgrade dialog all stop
     * here. The page extras win over any data URI. A URI goes to SchemeHandler. Only when there is
     * no URI and this is a launch is a default page picked.
     */
    fun handleIntent(intent: Intent?, fromOnCreate: Boolean, isLaunch: Boolean) {
        Ln.w(TAG, "handleIntent, $fromOnCreate, $isLaunch, $intent")
        intent ?: return
        if (SharedPref.isPrivacyAgreed().not()) return
        if (supportFragmentManager.findFragmentByTag("VersionUpgradeDialogFragment") != null) return
        if (intent.getBooleanExtra("switch_to_homepage", false)) {
            switchToHomePage()
            return
        } else if (intent.getBooleanExtra("switch_to_resource_lib", false)) {
            switchToResourceLibPage()
            return
        }
        val uri = intent.data
        val uriString = uri?.toString()
        if (uriString != null) {
            // Import URLs seen in onCreate are handled only on a fresh launch and dropped on
            // recreation, so restoring state does not repeat an import. All other URIs always
            // reach SchemeHandler.
            if (fromOnCreate && (uriString.startsWith("https://share.example/la") || uriString.startsWith("filmly://import"))) {
                if (isLaunch) {
                    SchemeHandler.handleUrl(this, uriString)
                } else {
                    Ln.w(TAG, "handleIntent is import url but not launch, discard")
                }
                return
            }
            SchemeHandler.handleUrl(this, uriString)
            return
        }
        if (isLaunch) {
            // Example: a launch with no URI and an empty copySources opens the resource library
            // (page 1); otherwise it opens home (page 0).
            if (SourceManager.copySources.isEmpty()) {
                switchToResourceLibPage()
                return
            }
            switchToHomePage()
        }
    }

    /**
     * Needs the from_import_source flag and a non-empty URI string. Then import must be one of
     * five methods, host and port must be present, and media server methods also need a username.
     */
    fun handleImportSourceIntent(intent: Intent?) {
        intent ?: return
        if (SharedPref.isPrivacyAgreed().not()) return
        if (supportFragmentManager.findFragmentByTag("VersionUpgradeDialogFragment") != null) return
        if (intent.getBooleanExtra("from_import_source", false).not()) return
        val uriString = intent.getStringExtra("import_source_uri") ?: return
        val fromScan = intent.getBooleanExtra("from_qr_scan", false)
        Ln.w(TAG, "handleIntent from import source, $uriString, $fromScan")
        if (uriString.isEmpty()) return
        val uri = Uri.parse(uriString)
        val availableImportMethods = listOf("webdav", "smb", "emby", "jellyfin", "fnos")
        val importMethod = uri.getQueryParameter("import")
        val filed2 = uri.getQueryParameter("host")
        val field3 = uri.getQueryParameter("port")
        val filed4 = uri.getQueryParameter("username")
        // A missing import parameter also fails here, because the list holds no null. Example:
        // import=smb&host=h&port=445 passes with no username, while import=emby&host=h&port=8096
        // is rejected below.
        if (importMethod !in availableImportMethods) {
            Ln.e(TAG, "handleImportSource url import invalid: $uriString")
            return
        }
        if (importMethod.isNullOrEmpty() || filed2.isNullOrEmpty() || field3.isNullOrEmpty()) {
            Ln.e(TAG, "uri invalid: $uriString")
            return
        }
        // Media server sources also need a user name
        if ((importMethod == "emby" || importMethod == "jellyfin" || importMethod == "fnos") && filed4.isNullOrEmpty()) {
            Ln.e(TAG, "emby uri invalid: $uriString")
            return
        }
        // The fragment is added to the back stack, so back removes the import dialog before
        // reaching the activity's back callback.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.dialogContainerView,
                ImportSourceFragment().apply {
                    arguments = Bundle().apply {
                        putString("arg_import_url", uriString)
                        putBoolean("arg_from_qr_scan", fromScan)
                    }
                },
                null
            )
            .addToBackStack(null)
            .commit()
    }

    fun showInvalidSourceTooltip(shouldBlink: Boolean) {
        // Skipped when already attempted, or when the resource library tab is on screen, since
        // selecting that tab counts as acknowledging the tooltip.
        if (invalidTooltipShown) return
        if (binding.pager.currentItem == 1) return
        invalidTooltipShown = true
        val resourceLibraryTabItem = binding.tabs.getTabAt(1)
        // The red tab icon is set even when the text below stays hidden.
        resourceLibraryTabItem?.setIcon(R.drawable.selector_tab_resource_library_icon_red)

        // -1 means the tooltip was never dismissed. A date on the same day as now keeps the text
        // hidden until the next day.
        val last = SharedPref.pref.getLong("last_display_source_invalid_tooltip_date", -1)
        if (last != -1L && TimeUtils.isSameDay(last)) return
        binding.secondText.visibility = View.VISIBLE
        // shouldBlink selects the short text and otherwise the long one.
        binding.secondText.text =
            if (shouldBlink) getString(R.string.sourceInvalidTooltipShort) else getString(R.string.sourceInvalidTooltipLong)
    }

    fun updateInvalidSourceTooltip(ignore: Boolean) {
        // A date is saved only when the text was visible and the user acknowledged it. Logout
        // passes false, which clears the tooltip without saving a date.
        if (binding.secondText.visibility == View.VISIBLE && ignore) {
            SharedPref.editor().putLong("last_display_source_invalid_tooltip_date", System.currentTimeMillis()).apply()
        }

        // The icon reset and hiding the text happen every time, whatever the arguments.
        val resourceLibraryTabItem = binding.tabs.getTabAt(1)
        resourceLibraryTabItem?.setIcon(R.drawable.selector_tab_resource_library_icon)
        binding.secondText.visibility = View.GONE
    }

    fun createGuestAccount() {
        Ln.i(TAG, "createGuestAccount")
        // Action and data are read before the async call, so the restarted activity can carry a
        // deep link.
        val action = intent.action
        val uri = intent.data
        val loginCallback = object : UserManager.ILoginCallback {
            override fun onFinished() {}

            override fun onLoginSuccess(isNewUser: Boolean, userInfo: MediaInfo?) {
                // 创建游客用户后重建Activity
                startActivity(
                    Intent(this@MainActivity, MainActivity::class.java).apply {
                        // Only ACTION_VIEW Intents pass their URI on; any other launch restarts
                        // plain.
                        if (action == Intent.ACTION_VIEW) {
                            this.action = action
                            data = uri
                        }
                    }
                )
            }

            override fun onMergeRequired(
                resp: AccountMobileLoginResponse,
                mergeAccountCallBack: (response: AccountMobileLoginResponse, phone: String, password: String, method: String, loginCallback: UserManager.ILoginCallback) -> Unit
            ) {}

            override fun onLoginError(errorCode: Int, errorMsg: String?) {
                // Every error code except 10019 shows the login-failed toast.
                if (errorCode != 10019) {
                    ToastUtil.showResource(R.string.loginFailedTipContent)
                }
            }
        }
        UserManager.createGuestAccount(loginCallback)
    }

    /**
     * Reads the cached unread-feedback JSON off the main thread and sets the mine tab (index 2)
     * icon back on the main thread.
     */
    private fun updateRedPoint() {
        lifecycleScope.launchIO {
            val unreadResponse = JsonHelper.fromJsonClass(GetFeedbackUnreadResponse::class.java, SharedPref.userPreferences().getString("feedback_unread", null)) as GetFeedbackUnreadResponse?
            val hasUnreadFeedback = unreadResponse != null && unreadResponse.shouldDisplayFeedback
            // Example: a stored time of 0 and a config time of 5 count as an update, unless the
            // device is a supported car brand, which never shows this part.
            val hasBenefitsUpdate = SharedPref.pref.getLong("netdisk_benefits_page_update_time", 0) != SharedPref.getConfig().netdiskBenefitsPageUpdateTime && !AppUtils.isSupportedCarBrand()
            val shouldDisplayRedPoint = hasUnreadFeedback || hasBenefitsUpdate
            withMain {
                binding.tabs.getTabAt(2)?.setIcon(if (shouldDisplayRedPoint) R.drawable.selector_tab_mine_icon_unread else R.drawable.selector_tab_mine_icon)
            }
        }
    }

    /**
     * Each handler below is delivered on the main thread, so it can switch pages or change views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackUnreadChangedEvent(event: FeedbackUnreadChangedEvent) {
        updateRedPoint()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        Ln.i(TAG, "onLoginMergeEvent switch to LIBRARY")
        switchToHomePage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        // Only a logout takes action: a guest account is created, the invalid-source tooltip is
        // cleared without saving a date, and carrier info is prefetched again when one-click login
        // is enabled.
        if (UserManager.isLoggedIn().not()) {
            Ln.i(TAG, "user logout, create a guest account")
            createGuestAccount()
            updateInvalidSourceTooltip(false)

            if (SharedPref.getConfig().enableOneclickLogin) {
                lifecycleScope.launchIO {
                    val prefetchResult = PSLoginNumberAuth.prefetchCarrierInfo(this@MainActivity)
                    Ln.i(TAG, "prefetchCarrierInfo after logout result: $prefetchResult")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepToHomePageEvent(event: StepToHomePageEvent) {
        Ln.i(TAG, "onLoginMergeEvent switch to LIBRARY")
        switchToHomePage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepToHomePageEvent(event: StepToResourceLibPageEvent) {
        Ln.i(TAG, "onLoginMergeEvent switch to ResourceLib")
        switchToResourceLibPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserDataClearEvent(event: UserDataClearEvent) {
        Ln.i(TAG, "onUserDataClearEvent switch to LIBRARY")
        switchToHomePage()
    }

    companion object {
        private const val TAG = "MainActivity"

        /**
         * MainActivity's window insets (ActivityInsetsListener type 23). Returns CONSUMED, so child
         * views never receive these insets again; all inset handling for the screen lives here.
         */
        fun applyWindowInsets(activity: MainActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // On API 31 and later the bottom-left corner radius becomes the first text's start
            // margin, which moves it right by that many pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val roundedCorner = insets.toWindowInsets()?.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT)
                if (roundedCorner != null) {
                    // Keep the text clear of the bottom-left screen corner
                    activity.binding.firstText.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        marginStart = roundedCorner.radius
                    }
                }
            }
            // The status bar height is published through the view model for the pages to read; the
            // root itself is padded only left and right.
            activity.viewModel.statusBarHeight.value = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            activity.binding.root.updatePadding(
                left = insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                right = insets.getInsets(WindowInsetsCompat.Type.systemBars()).right
            )
            // Example: a 168 px tab height with a 48 px navigation bar gives 216 px height and 48
            // px bottom padding, so the tab background reaches under the bar while the tabs sit
            // above it.
            activity.binding.tabs.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = activity.resources.getDimensionPixelSize(R.dimen.main_tab_height) +
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                bottomMargin = UIUtils.dipToPx(getAppContext(), BuildConfig.DIMENS[3])
            }
            activity.binding.tabs.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            return WindowInsetsCompat.CONSUMED
        }

        fun handleImportSource(context: Context, uri: Uri, fromQrScan: Boolean) {
            Ln.w(TAG, "handleImportSource, $uri")
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. Because
            // switch_to_homepage is set too, handleIntent switches to home, and
            // handleImportSourceIntent then opens the import dialog.
            val intent = Intent(context, MainActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.putExtra("from_import_source", true)
            intent.putExtra("import_source_uri", uri.toString())
            intent.putExtra("from_qr_scan", fromQrScan)
            intent.putExtra("switch_to_homepage", true)
            context.startActivity(intent)
        }

        fun launch(context: Context) {
            // A plain launcher Intent with no extras, so a fresh launch picks its page from
            // copySources in handleIntent.
            val intent = Intent(context, MainActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(intent)
        }

        fun startToHomePage(context: Context) {
            // Sets only the home-page extra, which handleIntent acts on before looking at any URI.
            context.startActivity(Intent(context, MainActivity::class.java).putExtra("switch_to_homepage", true))
        }

        // The names other screens call these two by: a fresh start (launch) for the login flow and for an invalid
        // source, the home page (startToHomePage) after a source is added or a link is handled.
        fun launchMain(context: Context) = launch(context)
        /**
         * Each of these aliases only forwards to launch or startToHomePage, with no further
         * behavior.
         */
        fun relaunch(context: Context) = launch(context)
        fun startForInvalidSource(context: Context) = launch(context)
        fun launchHomePage(context: Context) = startToHomePage(context)
        fun start(context: Context) = startToHomePage(context)
        fun startForSource(context: Context) = startToHomePage(context)
    }
}
