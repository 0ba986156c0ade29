package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager

import account.CommonUtils

import adapters.SourceAdapter

import com.netease.briritec.activity.AuthActivity.AuthMode
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivitySourceListBinding
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.widget.SourceListMenuLayout
import com.netease.libclouddisk.RequestCallback

import dialogs.Dialog

import display.DensityUtils

import events.CloseSourceListAndConfigEvent
import events.LoginMergeEvent

import helpers.getColorAttrValue
import helpers.reportEvent

import java.lang.ref.WeakReference

import logging.Log

import models.SourceType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import records.SourceRecorder

import reports.SaveSourceEvent
import reports.SourceAuthFailureEvent

import utils.AppPrefs
import utils.StringUtils
import utils.ToastUtils

class SourceListActivity : FilmlyActivity() {
    companion object {
        val sourceTypes: Array<SourceType> = SourceType.entries.toTypedArray()

        // Orders the sources listed under each section header
        val sourceComparator: Comparator<Source> = Comparator { first, second ->
            first.sourceType.compareTo(second.sourceType)
        }

        /**
         * Held weakly so the companion does not keep a destroyed activity alive. It is set in
         * onCreate and never cleared here.
         */
        var activeInstance: WeakReference<SourceListActivity>? = null

        /**
         * Each SourceType maps to its report label, so a new SourceType needs its own branch.
         */
        fun handleAuthFailure(code: Int, sourceType: SourceType, message: String) {
            Log.d("SourceListActivity", "onAuthFailure $sourceType, $code, $message")

            when (sourceType) {
                SourceType.local -> reportEvent(SourceAuthFailureEvent("local", code, message))

                SourceType.webdav -> reportEvent(SourceAuthFailureEvent("webdav", code, message))

                SourceType.smb -> reportEvent(SourceAuthFailureEvent("smb", code, message))

                SourceType.alidrive -> reportEvent(SourceAuthFailureEvent("ali", code, message))

                SourceType.baidudrive -> reportEvent(SourceAuthFailureEvent("baidu", code, message))
            }
        }
    }

    lateinit var binding: ActivitySourceListBinding
    lateinit var cloudDiskLauncher: ActivityResultLauncher<SourceType>
    lateinit var localStorageLauncher: ActivityResultLauncher<Unit>
    lateinit var adapter: SourceAdapter

    var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in effect when views inflate.
        Theme.applyTheme(this)
        super.onCreate(savedInstanceState)
        activeInstance = WeakReference(this)

        binding = ActivitySourceListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)

            // Insets are returned unconsumed so child views still receive them.
            return@setOnApplyWindowInsetsListener windowInsets
        }

        window.navigationBarColor =
            getColorAttrValue(com.netease.briritec.R.attr.psFillOpaqueBasePrimary)

        cloudDiskLauncher = registerForActivityResult(
            AuthActivity.AuthContract()
        ) {
            // A null mode in the result is treated as a new source.
            onSourceSaved(it.first, it.second ?: AuthMode.NEW)
        }

        localStorageLauncher = registerForActivityResult(LocalStorageContract()) {
            onSourceSaved(it.first, it.second ?: AuthMode.NEW)
        }

        adapter = SourceAdapter(object : SourceAdapter.SourceAdapterListener {
            override fun onEditSource(source: Source) {
                FileTreeActivity.start(this@SourceListActivity, source, "manage")
            }

            override fun onSourceClick(sourceType: SourceType) {
                // Every type except local goes through the login guide first, and the click goes
                // ahead only on SelectedNormalLogin. Any other result drops it.
                if (CommonUtils.needShowLoginGuide && sourceType != SourceType.local) {
                    val sourceCount = SourceManager.getSources().size
                    val hasPanLogin = sourceCount > 0
                    // canAddPan turns false once the saved count reaches maxSourceLimitNumber.
                    // hasPanLogin picks both the guide text and the "from" tag.
                    val canAddPan = sourceCount < AppPrefs.get().maxSourceLimitNumber
                    val from = if (hasPanLogin) "add_more_pan" else "add_pan"
                    val loginGuideText = if (hasPanLogin) {
                        StringUtils.getString(com.netease.briritec.R.string.login_guide_add_more_source)
                    } else {
                        StringUtils.getString(com.netease.briritec.R.string.login_guide_title)
                    }

                    LoginGuideLauncher(
                        this@SourceListActivity,
                        from,
                        LoginGuideActivity.Input(
                            loginGuideText,
                            from,
                            canAddPan
                        )
                    ) {
                        if (it is LoginGuideActivity.Result.SelectedNormalLogin) {
                            handleSourceTypeClick(sourceType)
                        }
                    }.launch()
                } else {
                    handleSourceTypeClick(sourceType)
                }
            }

            override fun onSourceDeleted(source: Source) {
                refreshSourceList()
            }
        })
        binding.toolbar.setOnActionClick {
            // Goes through the dispatcher so any registered back callbacks run.
            onBackPressedDispatcher.onBackPressed()
        }

        val GRID_SPAN_SIZE = 4
        var gridLayoutSpan = GRID_SPAN_SIZE
        val linearLayoutSpan = 1
        val gridLayoutManager = GridLayoutManager(this, GRID_SPAN_SIZE)
        gridLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Type tiles take 1 of the 4 spans, so four add-method tiles share a row;
                    // headers and saved sources take gridLayoutSpan (4), a full row. With 5 source
                    // types the tiles fill a row of 4, then a row of 1.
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
                // Removed on the first call, so the list width comes from the first layout only;
                // later size changes do not resize it.
                binding.root.removeOnLayoutChangeListener(this)

                // Roots wider than 600dp get a list 72% as wide, e.g. 1920px gives (1920 *
                // 0.72).toInt() = 1382px; narrower roots fill the constraints.
                if (binding.root.width > DensityUtils.dp2px(this@SourceListActivity, 600F)) {
                    with(binding.list.layoutParams as ConstraintLayout.LayoutParams) {
                        width = (binding.root.width * contentWidthRatio).toInt()
                        // Reassigning layoutParams makes the view request a new layout; changing
                        // the width field alone would not.
                        binding.list.layoutParams = this
                    }
                } else {
                    with(binding.list.layoutParams as ConstraintLayout.LayoutParams) {
                        width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                        binding.list.layoutParams = this
                    }
                }

                binding.list.post {
                    // gridLayoutSpan stays 4 here, so scale is 4 / 4 = 1 and the root ends at
                    // scale 1. If it were 0, scale would be Infinity and both scales would become
                    // 0.
                    val scale = GRID_SPAN_SIZE / gridLayoutSpan.toFloat()
                    binding.root.alpha = 1F
                    binding.root.scaleX = 1F / scale
                    binding.root.scaleY = 1F / scale
                }
            }
        })

        refreshSourceList()

        // webdav_entrance_viewed is set only under the same flag check; smb_entrance_viewed is set
        // on every open.
        if (!AppPrefs.get().isFeatureWebdavEnabled) {
            AppPrefs.pref.edit {
                putBoolean("webdav_entrance_viewed", true)
            }
        }
        AppPrefs.pref.edit {
            putBoolean("smb_entrance_viewed", true)
        }

        // Paired with the unregister in onDestroy, so the bus does not keep a finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Default thread mode: runs on whichever thread posts the event.
     */
    @Subscribe
    fun onCloseSourceListAndConfigEvent(event: CloseSourceListAndConfigEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeEvent) {
        Log.d("SourceListActivity", "onLoginMergeEvent finish activity")
        finish()
    }

    override fun onResume() {
        super.onResume()

        SourceManager.getSources(object : RequestCallback {
            override fun onFailure(code: Int, message: String) {
                Log.d("SourceListActivity", "failed to getSources: $message")
            }

            override fun onSuccess(data: Any?) {
                // Assumes the callback delivers a HashSet of sources.
                val sources = data as HashSet<Source>
                Log.d("SourceListActivity", "getSources return: ${sources.size}")
                // The list is refreshed before each source is recorded with the current time.
                this@SourceListActivity.refreshSourceList()
                sources.forEach {
                    SourceRecorder.saveSource(timeStamp = System.currentTimeMillis(), it, null)
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshSourceList() {
        // The list is rebuilt from scratch: one header, one tile per SourceType in enum order,
        // then a section per source kind only when it has sources. The order of these blocks fixes
        // the section order.
        adapter.entries.clear()
        adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.select_add_method)
        adapter.entries += SourceType.entries.map { SourceAdapter.SourceListItem.TypeItem(it) }

        SourceManager.getSources().filterIsInstance<LocalStorageSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.local_directory)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        // The WebDAV section is added only when isFeatureWebdavEnabled is false.
        if (!AppPrefs.get().isFeatureWebdavEnabled) SourceManager.getSources().filterIsInstance<WebDAVSource>()
            .sortedWith(
                sourceComparator
            ).takeIf { it.isNotEmpty() }?.let { list ->
                adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.webdav_drive)
                adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
            }
        SourceManager.getSources().filterIsInstance<SmbSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.smb_drive)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        SourceManager.getSources().filterIsInstance<AliDiskSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.ali_drive)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        SourceManager.getSources().filterIsInstance<BaiduDiskSource>().sortedWith(
            sourceComparator
        ).takeIf { it.isNotEmpty() }?.let { list ->
            adapter.entries += SourceAdapter.SourceListItem.Header(com.netease.briritec.R.string.baidu_drive)
            adapter.entries += list.map { SourceAdapter.SourceListItem.SourceItem(it) }
        }
        // A full refresh, since every entry was replaced and no positions carry over.
        adapter.notifyDataSetChanged()

        binding.root.post {
            binding.root.alpha = 1F
        }
    }

    fun handleSourceTypeClick(sourceType: SourceType) {
        when (sourceType) {
            SourceType.local -> {
                // Skips launching or showing a dialog once the activity is destroyed.
                if (!isDestroyed) {
                    // The picker opens only once "local_source_alert" is true. Otherwise a notice
                    // with a no-op button is shown, and this click opens nothing.
                    if (AppPrefs.pref.getBoolean("local_source_alert", false)) {
                        try {
                            // Both a missing handler activity and a null pointer during launch end
                            // in the same "not supported" toast.
                            localStorageLauncher.launch(Unit)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            ToastUtils.show(com.netease.briritec.R.string.local_storage_not_supported)
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            ToastUtils.show(com.netease.briritec.R.string.local_storage_not_supported)
                        }
                    } else {
                        val builder = Dialog.Builder(this)
                        builder.needTitle = false
                        builder.setContent(StringUtils.getString(com.netease.briritec.R.string.local_source_notice))
                        builder.addButton(
                            StringUtils.getString(com.netease.briritec.R.string.i_know_it)
                        ) {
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
                cloudDiskLauncher.launch(SourceType.alidrive)
            }

            SourceType.baidudrive -> if (!isDestroyed) {
                cloudDiskLauncher.launch(SourceType.baidudrive)
            }
        }
    }

    fun onSourceSaved(source: Source, mode: AuthMode) {
        if (mode == AuthMode.REPLACE) {
            ToastUtils.show(com.netease.briritec.R.string.source_already_exist)
        }
        // 上报
        val mode_report = when (mode) {
            AuthMode.NEW -> "add"
            AuthMode.REPLACE -> "cover"
            AuthMode.EDIT -> "edit"
        }
        when (source) {
            is SmbSource -> reportEvent(SaveSourceEvent("smb", mode_report, 7))

            is WebDAVSource -> reportEvent(SaveSourceEvent("webdav", mode_report, 7))

            is AliDiskSource -> reportEvent(SaveSourceEvent("ali", mode_report, 7))

            is BaiduDiskSource -> reportEvent(SaveSourceEvent("baidu", mode_report, 7))

            is LocalStorageSource -> reportEvent(SaveSourceEvent("local", mode_report, 7))
        }

        refreshSourceList()

        // The file tree opens in "add" for NEW and "edit" otherwise.
        FileTreeActivity.start(
            this@SourceListActivity,
            source,
            null,
            0x03,
            if (mode == AuthMode.NEW) "add" else "edit"
        )
        // After REPLACE or EDIT this screen closes; after NEW it stays open under the file tree.
        if (mode != AuthMode.NEW) {
            finish()
        }
    }
}
