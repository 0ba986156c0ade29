/*
 * Shows the ways to add a media source, followed by the sources already saved grouped by kind, and
 * sends each add choice to a config screen or a result launcher. Setup in onCreate wires the
 * launchers, the adapter and its click listener, the grid spans and a one-time width pass, and
 * registers with EventBus until onDestroy. Both launchers deliver to onAuthResult, which reports a
 * failure or passes a saved source on to be reported, listed and opened in the file tree. Each
 * onResume syncs the sources, rebuilds the list and queries media for every returned source.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.netease.briritec.activity.AuthActivity.AddType as AuthMode
import com.netease.briritec.adapter.SourceAdapter
import com.netease.briritec.base.UserManager
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivitySourceListBinding
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.widget.SourceListMenuLayout
import com.netease.briritec.MediaFileManager
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.UIUtils

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SourceListActivity : FilmlyActivity() {
    companion object {
        /**
         * Order of the add-method tiles under the first header: refreshSourceList maps each entry
         * to one TypeItem, so reordering this array reorders the tiles.
         */
        val sourceTypes: Array<SourceType> =
            arrayOf(SourceType.local, SourceType.webdav, SourceType.smb, SourceType.alidrive, SourceType.baidudrive)

        // Orders the sources listed under each section header
        val sourceComparator: Comparator<Source> = Comparator { first, second ->
            first.type().compareTo(second.type())
        }

        /**
         * Holds the most recently created screen weakly, so keeping the reference does not keep a
         * destroyed activity from being collected.
         */
        var activeInstance: WeakReference<SourceListActivity>? = null

        /**
         * The five kinds this screen adds report under their own type; any other kind reports
         * under its key.
         */
        fun handleAuthFailure(code: Int, sourceType: SourceType, message: String) {
            Ln.d("SourceListActivity", "onAuthFailure $sourceType, $code, $message")

            // Example: a failure for smb with code 401 logs PlatformAddFailLog("smb", 401,
            // message); a type outside these five falls to the key branch.
            when (sourceType) {
                SourceType.local -> EventLogger.logEvent(PlatformAddFailLog("local", code, message))

                SourceType.webdav -> EventLogger.logEvent(PlatformAddFailLog("webdav", code, message))

                SourceType.smb -> EventLogger.logEvent(PlatformAddFailLog("smb", code, message))

                SourceType.alidrive -> EventLogger.logEvent(PlatformAddFailLog("alidrive", code, message))

                SourceType.baidudrive -> EventLogger.logEvent(PlatformAddFailLog("baidudrive", code, message))

                else -> EventLogger.logEvent(PlatformAddFailLog(sourceType.key, code, message))
            }
        }
    }

    /**
     * All four are assigned in onCreate before any callback can use them; the launchers must be
     * registered there, because registerForActivityResult is only allowed before the activity is
     * started.
     */
    lateinit var binding: ActivitySourceListBinding
    lateinit var cloudDiskLauncher: ActivityResultLauncher<AuthActivity.AuthStartType>
    lateinit var localStorageLauncher: ActivityResultLauncher<Unit>
    lateinit var adapter: SourceAdapter

    var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place when the layout below is inflated.
        setTheme(com.netease.briritec.R.style.AppTheme)
        super.onCreate(savedInstanceState)
        activeInstance = WeakReference(this)

        binding = ActivitySourceListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root by the system bar insets and returns the insets unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)

            return@setOnApplyWindowInsetsListener windowInsets
        }

        window.navigationBarColor =
            ContextCompat.getColor(this, com.netease.briritec.R.color.ps_fill_opaque_base_primary)

        cloudDiskLauncher = registerForActivityResult(
            AuthActivity.Contract()
        ) {
            // A saved source goes on with its add type; a failed or cancelled one is reported.
            onAuthResult(it)
        }

        // The local storage contract yields the same result type, so both launchers share one
        // handler.
        localStorageLauncher = registerForActivityResult(NewSourceActivity.Contract()) {
            onAuthResult(it)
        }

        adapter = SourceAdapter(object : SourceAdapter.SourceAdapterListener {
            override fun onEditSource(source: Source) {
                FileTreeActivity.start(this@SourceListActivity, source, "manage")
            }

            override fun onSourceClick(sourceType: SourceType) {
                // For a guest every type except local goes through the login guide first, and the
                // click goes ahead only on LOGIN_SUCCESS. Any other result drops it.
                if (UserManager.isGuestLogin() && sourceType != SourceType.local) {
                    // Worked example with a limit of 3: two saved sources give hasPanLogin true,
                    // canAddPan true and from "add_more_pan"; three give canAddPan false; none
                    // gives "add_pan" with the plain title.
                    val sourceCount = SourceManager.copySources().size
                    val hasPanLogin = sourceCount > 0
                    // canAddPan turns false once the saved count reaches the guest limit.
                    // hasPanLogin picks both the guide text and the "from" tag.
                    val canAddPan = sourceCount < SharedPref.getConfig().visitorCredentialLimitCount
                    val from = if (hasPanLogin) "add_more_pan" else "add_pan"
                    val loginGuideText = if (hasPanLogin) {
                        ContextUtils.getString(com.netease.briritec.R.string.login_guide_add_more_source)
                    } else {
                        ContextUtils.getString(com.netease.briritec.R.string.login_guide_title)
                    }

                    // The callback may run after the login flow finishes, which is why
                    // handleSourceTypeClick checks isDestroyed before launching.
                    LoginWrapper(
                        this@SourceListActivity,
                        from,
                        LoginGuideActivity.Input(
                            loginGuideText,
                            from,
                            canAddPan
                        )
                    ) { result, _, _ ->
                        if (result == LoginWrapper.Result.LOGIN_SUCCESS) {
                            handleSourceTypeClick(sourceType)
                        }
                    }.start()
                } else {
                    handleSourceTypeClick(sourceType)
                }
            }

            override fun onSourceDeleted(source: Source) {
                refreshSourceList()
            }
        })
        // Going through the back dispatcher lets any registered back callbacks run before the
        // screen closes.
        binding.toolbar.setOnActionClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // Four columns: a TypeItem takes one span, so four add tiles fit per row, while headers
        // and saved source items take gridLayoutSpan, a full row of four.
        val GRID_SPAN_SIZE = 4
        var gridLayoutSpan = GRID_SPAN_SIZE
        val linearLayoutSpan = 1
        val gridLayoutManager = GridLayoutManager(this, GRID_SPAN_SIZE)
        gridLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position indexes entries directly, so it must stay within the list that
                    // refreshSourceList built and notified.
                    return if (adapter.entries[position] is SourceAdapter.SourceListItem.TypeItem) {
                        linearLayoutSpan
                    } else {
                        gridLayoutSpan
                    }
                }
            }

        binding.list.apply {
            layoutManager = gridLayoutManager
            adapter = this@SourceListActivity.adapter
            addOnItemTouchListener(SourceListMenuLayout.MenuInterceptListener())
        }

        val contentWidthRatio = 0.72
        binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // Removed first so the sizing below runs only on the first layout pass.
                binding.root.removeOnLayoutChangeListener(this)

                // Example: a root 2000 px wide and over 600 dp gives the list 2000 × 0.72 = 1440
                // px; narrower roots use MATCH_CONSTRAINT so the list fills its constraints.
                if (binding.root.width > UIUtils.dp2px(this@SourceListActivity, 600F)) {
                    with(binding.list.layoutParams as ConstraintLayout.LayoutParams) {
                        width = (binding.root.width * contentWidthRatio).toInt()
                        binding.list.layoutParams = this
                    }
                } else {
                    with(binding.list.layoutParams as ConstraintLayout.LayoutParams) {
                        width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                        binding.list.layoutParams = this
                    }
                }

                // Posted so it runs after the list applies its new width; with gridLayoutSpan at 4
                // the scale is 4 / 4 = 1, so the root is shown at full size.
                binding.list.post {
                    val scale = GRID_SPAN_SIZE / gridLayoutSpan.toFloat()
                    binding.root.alpha = 1F
                    binding.root.scaleX = 1F / scale
                    binding.root.scaleY = 1F / scale
                }
            }
        })

        // Builds the first list from the sources SourceManager holds now; onResume rebuilds it
        // after the sync returns.
        refreshSourceList()

        // The WebDAV entrance is marked as viewed only when WebDAV adding is enabled; the SMB one
        // is always marked.
        if (!SharedPref.getConfig().disableAddWebdav) {
            SharedPref.pref.edit {
                putBoolean("webdav_entrance_viewed", true)
            }
        }
        SharedPref.pref.edit {
            putBoolean("smb_entrance_viewed", true)
        }

        // Registered after setup so the subscribers below never run before binding and adapter
        // exist; paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Default EventBus thread mode delivers on the posting thread, unlike the handler below, which
     * is delivered on the main thread.
     */
    @Subscribe
    fun onCloseSourceListAndConfigEvent(event: MainActivity.StepToResourceLibPageEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        Ln.d("SourceListActivity", "onLoginMergeEvent finish activity")
        finish()
    }

    override fun onResume() {
        super.onResume()

        // A sync error is only logged, so the list keeps whatever refreshSourceList last built.
        SourceManager.sync(object : Consumer<HashSet<Source>> {
            override fun onError(code: Int, message: String) {
                Ln.d("SourceListActivity", "failed to getSources: $message")
            }

            override fun onSuccess(sources: HashSet<Source>) {
                Ln.d("SourceListActivity", "getSources return: ${sources.size}")
                // The list is refreshed before each source's media files are queried and saved.
                this@SourceListActivity.refreshSourceList()
                sources.forEach {
                    // Each source gets its own timestamp taken at call time, and no callback is
                    // passed.
                    MediaFileManager.queryMediaFilesOfSource(syncTime = System.currentTimeMillis(), it, null)
                }
            }
        }, System.currentTimeMillis())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshSourceList() {
        // The list is rebuilt from scratch: the header and the five add tiles, then one header and
        // its items for each kind that has saved sources, in the order local, WebDAV, SMB, Ali,
        // Baidu.
        adapter.entries.clear()
        adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.select_add_method)
        adapter.entries += sourceTypes.map { SourceAdapter.SourceListItem.TypeItem(it) }

        // Example: with one SMB source saved and nothing else, entries hold 1 header + 5 tiles +
        // the SMB header + 1 item = 8 rows; empty kinds add no header.
        SourceManager.copySources().filterIsInstance<LocalStorageSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.local_directory)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        // The WebDAV section is added only when disableAddWebdav is false.
        if (!SharedPref.getConfig().disableAddWebdav) SourceManager.copySources().filterIsInstance<WebDAVSource>()
            .sortedWith(
                sourceComparator
            ).takeIf { it.isNotEmpty() }?.let { list ->
                adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.webdav_drive)
                adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
            }
        SourceManager.copySources().filterIsInstance<SmbSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.smb_drive)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        SourceManager.copySources().filterIsInstance<AliDiskSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.ali_drive)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        SourceManager.copySources().filterIsInstance<BaiduDiskSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.baidu_drive)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        // A full rebind is used because every entry was replaced.
        adapter.notifyDataSetChanged()

        // Posted so the root is made visible after the adapter change is laid out.
        binding.root.post {
            binding.root.alpha = 1F
        }
    }

    /**
     * Local, Ali and Baidu are launched here for a result that returns to onAuthResult; WebDAV and
     * SMB open their config screens with startActivity, so their results do not come back to this
     * screen.
     */
    fun handleSourceTypeClick(sourceType: SourceType) {
        when (sourceType) {
            SourceType.local -> {
                // Guards the launch because this method can be reached from the login callback
                // after the screen is gone.
                if (!isDestroyed) {
                    // With local_source_alert unset or false, only the notice dialog is shown and
                    // no picker is launched.
                    if (SharedPref.pref.getBoolean("local_source_alert", false)) {
                        // Launch failures of either kind are turned into a "not supported" toast
                        // instead of crashing the screen.
                        try {
                            localStorageLauncher.launch(Unit)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            ToastUtil.show(com.netease.briritec.R.string.local_storage_not_supported)
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            ToastUtil.show(com.netease.briritec.R.string.local_storage_not_supported)
                        }
                    } else {
                        val builder = PSDefaultDialog.Builder(this)
                        builder.setMessage(Gravity.CENTER, ContextUtils.getString(com.netease.briritec.R.string.local_source_notice))
                        builder.addButton(
                            ContextUtils.getString(com.netease.briritec.R.string.i_know_it)
                        ) { _, _ ->
                        }
                        builder.show()
                    }
                }
            }

            SourceType.webdav -> {
                val intent = Intent(this, WebDAVConfigActivity::class.java)
                startActivity(intent)
            }

            SourceType.smb -> {
                val intent = Intent(this, SmbConfigActivity::class.java)
                startActivity(intent)
            }

            SourceType.alidrive -> if (!isDestroyed) {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.alidrive, false))
            }

            SourceType.baidudrive -> if (!isDestroyed) {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.baidudrive, false))
            }

            else -> Unit
        }
    }

    /**
     * A failure reports its stage as the code, so handleAuthFailure logs the stage number
     * alongside the reason.
     */
    fun onAuthResult(result: AuthActivity.Result) {
        when (result) {
            is AuthActivity.Result.Success -> onSourceSaved(result.source, result.type)
            is AuthActivity.Result.Failure -> handleAuthFailure(result.stage, result.type, result.reason)
        }
    }

    fun onSourceSaved(source: Source, mode: AuthMode) {
        // REPLACE means a matching source already existed and was overwritten, so the user is told
        // before the success report.
        if (mode == AuthMode.REPLACE) {
            ToastUtil.show(com.netease.briritec.R.string.source_already_exist)
        }
        // 上报
        val mode_report = when (mode) {
            AuthMode.NEW -> "add"
            AuthMode.REPLACE -> "cover"
            AuthMode.EDIT -> "edit"
        }
        // A Source of any other class is not reported, but is still listed and opened below.
        when (source) {
            is SmbSource -> EventLogger.logEvent(PlatformAddSuccessLog("smb", mode_report, ""))

            is WebDAVSource -> EventLogger.logEvent(PlatformAddSuccessLog("webdav", mode_report, ""))

            is AliDiskSource -> EventLogger.logEvent(PlatformAddSuccessLog("alidrive", mode_report, ""))

            is BaiduDiskSource -> EventLogger.logEvent(PlatformAddSuccessLog("baidudrive", mode_report, ""))

            is LocalStorageSource -> EventLogger.logEvent(PlatformAddSuccessLog("local", mode_report, ""))
        }

        // Rebuilt before the file tree opens so the saved source is already listed on return.
        refreshSourceList()

        // Only NEW opens the file tree in "add" mode; REPLACE and EDIT both open it as "edit".
        FileTreeActivity.start(
            this@SourceListActivity,
            source,
            if (mode == AuthMode.NEW) "add" else "edit",
            null,
            0x03
        )
        // A NEW source keeps this screen under the file tree; after REPLACE or EDIT the screen
        // closes once the file tree has been started.
        if (mode != AuthMode.NEW) {
            finish()
        }
    }
}
