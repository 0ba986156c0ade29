/*
 * Lets the user choose a kind of media source to add, then starts the add flow that fits that
 * kind. onCreate reads two optional intent extras and registers four result launchers. It then
 * fills the adapter with grouped rows: sources whose app is installed, local storage, network
 * protocols, cloud disks and media servers. A tapped row reaches onNewItemClick, which may require
 * a guest to log in, and then addSource picks one of several routes: a config screen,
 * AuthActivity, a login activity, a storage permission request or a document-tree picker. Launcher
 * results pass through handleAddResult into onSourceAdded, which decides whether to open the file
 * tree, notify the main screen and finish.
 */
package com.netease.briritec.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.view.Gravity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.R
import com.netease.briritec.adapter.NewSourceListAdapter
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityNewSourceBinding
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.ResourcePageClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.UsbUtils
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.getAppContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic
import java.io.File

class NewSourceActivity : FilmlyActivity(), NewSourceListAdapter.NewItemClickListener {
    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityNewSourceBinding

    /**
     * Created at construction with this activity as its click listener; its item list stays empty
     * until onCreate fills it.
     */
    val adapter = NewSourceListAdapter(this)
    /**
     * Read from the intent extra; when non-null, the add flow for this type starts as soon as the
     * activity is first created.
     */
    private var directSourceType: SourceType? = null
    /**
     * Passed unchanged to the config and file-tree screens; empty when the extra is absent.
     */
    private var fromAddPlatformSource = ""

    /**
     * Opens AuthActivity for the webview-style cloud logins; every result it returns goes to
     * handleAddResult.
     */
    private lateinit var cloudDiskLauncher: ActivityResultLauncher<AuthActivity.AuthStartType>
    /**
     * Uses the nested Contract to let the user pick a document tree; its result is handled the
     * same way as cloud results.
     */
    lateinit var localStorageLauncher: ActivityResultLauncher<Unit>
    /**
     * Asks for a single runtime permission; what it asks for depends on the SDK level in
     * addSource.
     */
    private lateinit var storagePermissionLauncher: ActivityResultLauncher<String>
    /**
     * Opens the system screen for all-files access. The result code is not used; the permission is
     * checked again afterwards.
     */
    private lateinit var managerAllFilesPermissionLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewSourceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The listener returns the insets it receives without changing them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets -> insets }
        // IntentCompat gives a typed serializable read that works on every SDK level; it is null
        // when the caller set no source type.
        directSourceType = IntentCompat.getSerializableExtra(intent, ARG_DIRECT_SOURCE_TYPE, SourceType::class.java)
        fromAddPlatformSource = intent.getStringExtra(ARG_FROM_ADD_PLATFORM_SOURCE) ?: ""

        // The cloud and local launchers share one result handler, so both kinds of add end up in
        // onSourceAdded.
        cloudDiskLauncher = registerForActivityResult(AuthActivity.Contract()) { handleAddResult(it) }
        localStorageLauncher = registerForActivityResult(Contract()) { handleAddResult(it) }
        // On SDK 30-32 the granted flag is ignored and the all-files permission is read again by
        // tryAddExternalStorage(). Elsewhere the flag alone decides.
        storagePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                tryAddExternalStorage()
            } else {
                if (granted) {
                    addExternalStorageSource()
                } else {
                    ToastUtil.showResource(R.string.why_you_need_external_storage_permission)
                }
            }
        }
        // Android 11/12 (SDK 30-32) 需要单独注册管理文件权限的结果回调
        managerAllFilesPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            tryAddExternalStorage()
        }

        // The savedInstanceState check stops a recreated activity, for example after rotation,
        // from starting the direct add a second time. isDirect is true only on this path.
        if (savedInstanceState == null) directSourceType?.let { type ->
            Ln.logWarning(TAG, "directSourceType: $type")
            addSource(type, true)
        }

        // Pressing back here only closes this screen.
        binding.backButton.setClickListener(true) { finish() }

        val packageManager = packageManager
        val sourcesOnPhone = mutableSetOf<SourceType>()

        // A type counts as on the phone when any of its package names has a launch intent. The set
        // removes duplicates, so a type with two installed apps is listed once.
        for ((packageNames, sourceType) in packageSourceMap) {
            // A type switched off in config is left out here, so it appears in neither the phone
            // section nor the cloud section.
            if (sourceType == SourceType.guangya) {
                if (SharedPref.getConfig().disableAddGuangya) {
                    continue
                }
            }
            for (packageName in packageNames) {
                if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                    sourcesOnPhone.add(sourceType)
                }
            }
        }

        binding.listView.setAdapter(adapter)
        binding.listView.setLayoutManager(LinearLayoutManager(this))
        // Rows are added to the adapter's own list in place, so their order is the order of the
        // add calls below.
        val data = adapter.items

        // mapOf and mutableSetOf both keep insertion order, so phone rows follow the order of
        // packageSourceMap.
        if (sourcesOnPhone.isNotEmpty()) {
            data.add(NewSourceListAdapter.Data.Label(R.string.sources_on_phone))
            for (sourceType in sourcesOnPhone) {
                data.add(NewSourceListAdapter.Data.NewItem(sourceType))
            }
        }

        // The local row is hidden only on a supported car brand that also matches one of the two
        // brand checks. Any other brand, or no supported brand, shows it.
        if (!(AppUtils.isSupportedCarBrand()) || !(AppUtils.isLantuCar() || AppUtils.isToyotaCar())
        ) {
            // 本地文件
            data.add(NewSourceListAdapter.Data.Label(R.string.local))
            data.add(NewSourceListAdapter.Data.NewItem(SourceType.local))
        }

        // 协议空间
        data.add(NewSourceListAdapter.Data.Label(R.string.nas))
        // The label is always shown because smb is added unconditionally; only webdav can be
        // switched off.
        if (!SharedPref.getConfig().disableAddWebdav) {
            data.add(NewSourceListAdapter.Data.NewItem(SourceType.webdav))
        }
        // Marks the red dot as shown every time this page is created.
        SharedPref.editor().putBoolean("resource_library_add_red_dot_displayed_v4", true).apply()
        data.add(NewSourceListAdapter.Data.NewItem(SourceType.smb))

        // 网盘
        run {
            // Starts from allSourceTypes and drops any type already listed under the phone
            // section, plus m189drive or guangya when config turns them off. Example: with the app
            // for m115drive installed, m115drive appears only under the phone section.
            val cloudSourceTypes = buildList {
                for (type in allSourceTypes) {
                    when (type) {
                        SourceType.m189drive -> if (SharedPref.getConfig().disableAddM189 || type in sourcesOnPhone) continue
                        SourceType.guangya -> if (SharedPref.getConfig().disableAddGuangya || type in sourcesOnPhone) continue
                        else -> if (type in sourcesOnPhone) continue
                    }
                    add(type)
                }
            }
            // The label is skipped when every cloud type has been removed, so there is no empty
            // heading.
            if (cloudSourceTypes.isNotEmpty()) {
                data.add(NewSourceListAdapter.Data.Label(R.string.cloud_disk))
            }
            for (sourceType in cloudSourceTypes) {
                data.add(NewSourceListAdapter.Data.NewItem(sourceType))
            }
        }


        // 媒体服务器
        run {
            // The heading appears when at least one of the four media servers is enabled; each row
            // below is checked on its own.
            val showMediaSourceTitle
                    = !SharedPref.getConfig().disableAddEmby || !SharedPref.getConfig().disableAddJellyfin ||
                    !SharedPref.getConfig().disableAddFnos || !SharedPref.getConfig().disableAddZspace

            if (showMediaSourceTitle) {
                data.add(NewSourceListAdapter.Data.Label(R.string.media_service))
            }
            if (!SharedPref.getConfig().disableAddEmby) {
                data.add(NewSourceListAdapter.Data.NewItem(SourceType.emby))
            }
            if (!SharedPref.getConfig().disableAddJellyfin) {
                data.add(NewSourceListAdapter.Data.NewItem(SourceType.jellyfin))
            }
            if (!SharedPref.getConfig().disableAddZspace) {
                data.add(NewSourceListAdapter.Data.NewItem(SourceType.zspace))
            }
            if (!SharedPref.getConfig().disableAddFnos) {
                data.add(NewSourceListAdapter.Data.NewItem(SourceType.fnos))
            }
        }

        // Registered last in onCreate and paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread. When a login merge starts, control passes to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        Ln.logError(TAG, "onLoginMergeEvent finish activity")
        MainActivity.launch(this)
    }

    /**
     * Logs the tap, then applies the guest rule. Local storage and signed-in users go straight to
     * addSource. A guest with no sources adds the first one without logging in. A guest with one
     * or more sources must log in first, and canAddPan passes whether the count is still under the
     * configured limit. Example: with a limit of 3, a count of 2 gives true and a count of 3 gives
     * false. Only LOGIN_SUCCESS continues to addSource.
     */
    override fun onNewItemClick(type: SourceType) {
        EventLogger.logEvent(ResourcePageClickLog("resource_add_platform", type.key))
        if (UserManager.isGuestLogin() && type != SourceType.local) {
            val sourceCount = SourceManager.copySources().size
            val canAddPan = sourceCount < SharedPref.getConfig().visitorCredentialLimitCount
            val action = if (sourceCount >= 1) "add_more_pan" else "add_pan"
            if (sourceCount == 0) {
                addSource(type, false)
                return
            }

            val msg =
                (if (sourceCount > 0) ContextUtils.getString2(R.string.need_login_to_continue_add_more_cloud) else ContextUtils.getString2(
                    R.string.need_login_to_continue_add_account
                ))
            LoginWrapper(
                this, action, LoginGuideActivity.Input(msg, action, canAddPan)
            ) { result, _, _ ->
                if (result == LoginWrapper.Result.LOGIN_SUCCESS) {
                    addSource(type, false)
                }
            }.start()
        } else {
            addSource(type, false)
        }
    }

    /**
     * Can be reached again later from the login callback and the dialog button, so the isDestroyed
     * check drops calls made after the activity is gone. isDirect is only passed on to
     * AuthActivity.
     */
    fun addSource(sourceType: SourceType, isDirect: Boolean) {
        if (isDestroyed) {
            return
        }

        when (sourceType) {
            SourceType.local -> {
                if (AppUtils.isSupportedCarBrand()) {
                    // Runs only to log the removable volume on a side thread; runCatching turns
                    // any failure into null.
                    thread(name = "print_usb") {
                        Ln.logError(TAG, "usb volume: ${runCatching { UsbUtils.findRemovableVolume(this) }.getOrNull()}")
                    }
                    val storageManager =
                        getSystemService(STORAGE_SERVICE) as? StorageManager

                    // 提前检测是否有 U 盘，没有直接提示
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && storageManager != null) {
                        val storageVolumes = storageManager.storageVolumes
                        if (storageVolumes != null && storageVolumes.none { it.isRemovable }) {
                            ToastUtil.showResource(R.string.no_external_storage_found)
                            return
                        }
                    }

                    // Android 13 and later asks for video read access. SDK 29 and below asks for
                    // legacy write access. SDK 30-32 needs all-files access, which is checked or
                    // requested below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+：通过 "媒体读取" 权限
                        storagePermissionLauncher.launch(Manifest.permission.READ_MEDIA_VIDEO)
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        // Android 10（SDK 29）及以下：请求传统存储权限
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        // Android 11/12（SDK 30-32）：检查是否已有所有文件访问权限
                        if (Environment.isExternalStorageManager()) {
                            addExternalStorageSource()
                        } else {
                            // If the settings screen cannot be opened, the code falls back to the
                            // legacy permission request. On these SDK levels its callback calls
                            // tryAddExternalStorage, which checks all-files access again.
                            try {
                                // 权限未授予，通过 Intent 打开授权页面
                                val intent = CarUtils.createAllFilesAccessIntent()
                                managerAllFilesPermissionLauncher.launch(intent)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                                // 权限跳转失败，退回传统方式
                                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                                // 权限跳转失败，退回传统方式
                                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            }
                        }
                    }

                } else
                    if (!SharedPref.getBoolean("local_source_alert", false)) {
                        // 展示指导，然后强制 open
                        PSDefaultDialog.Builder(this).apply {
                            this.cancelable = false
                            this.setMessage(
                                Gravity.CENTER,
                                ContextUtils.getString2(R.string.guide_loacal_choose_storage)
                            )
                            this.setPositiveButton(
                                ContextUtils.getString2(2131886526)
                            ) { dialog, _ ->
                                dialog.dismiss()
                                SharedPref.editor().putBoolean("local_source_alert", true).apply()
                                this@NewSourceActivity.addSource(sourceType, isDirect)
                            }
                            this.show()
                        }
                    } else {
                        try {
                            // Throws ActivityNotFoundException when no app on the device handles
                            // the document-tree picker.
                            localStorageLauncher.launch(Unit)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            ToastUtil.showResource(R.string.unable_to_choose_local_storage)
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            ToastUtil.showResource(R.string.unable_to_choose_local_storage)
                        }
                    }
            }

            // Protocol and media-server types are configured on their own screen, with null as the
            // second argument. No result comes back to this activity.
            SourceType.webdav, SourceType.smb, SourceType.emby,
            SourceType.jellyfin, SourceType.zspace, SourceType.fnos -> {
                NewSourceConfigActivity.start(
                    this, null, sourceType.key,
                    fromAddPlatformSource = fromAddPlatformSource
                )
            }

            // The types sent to cloudDiskLauncher all return through handleAddResult.
            SourceType.baidudrive -> {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.baidudrive, isDirect))
            }

            SourceType.m115drive -> {
                // The login method comes from remote config. With "webview" the type goes through
                // AuthActivity; otherwise a separate login activity starts without a result
                // callback, so onSourceAdded is not called here.
                val useWebviewLogin =
                    SharedPref.getConfig().m115LoginMethod == "webview"
                if (useWebviewLogin) {
                    cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.m115drive, isDirect))
                } else {
                    startActivity(Intent(this, M115LoginActivity::class.java))
                }
            }

            SourceType.m123drive -> {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.m123drive, isDirect))
            }

            SourceType.m189drive -> {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.m189drive, isDirect))
            }

            SourceType.m139drive -> {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.m139drive, isDirect))
            }

            SourceType.wopan -> {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.wopan, isDirect))
            }

            SourceType.alidrive -> {
                cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.alidrive, isDirect))
            }

            SourceType.guangya -> {
                // The same launch-intent test as the phone-section scan decides between the native
                // login and the webview login.
                val isGuangyaInstalled =
                    packageManager.getLaunchIntentForPackage("com.guangshanyun.pan") != null
                if (isGuangyaInstalled) {
                    // 已安装：走native登录流程
                    startActivity(Intent(this, GuangyaLoginActivity::class.java))
                } else {
                    // 未安装：走 webview 登录流程
                    cloudDiskLauncher.launch(AuthActivity.AuthStartType(SourceType.guangya, isDirect))
                }
            }

            else -> {
                // Every type in allSourceTypes and every row built in onCreate must have a branch
                // above, or a tap reaches this throw.
                throw IllegalStateException("doAddSource failed: not support sourceType: $sourceType")
            }
        }
    }

    /**
     * Success goes to onSourceAdded. Failure is logged and reported, and this screen closes and
     * the main screen is told to go to the resource library only when showMainUI is set. Any other
     * result does nothing.
     */
    private fun handleAddResult(result: AuthActivity.Result) {
        if (result is AuthActivity.Result.Success) {
            onSourceAdded(result.source, result.type, result.showMainUI, result.forceOpenTree)
        } else if (result is AuthActivity.Result.Failure) {
            logAuthFailure(result.type, result.stage, result.owner, result.reason)

            if (!result.showMainUI) {
                return
            }

            EventBus.getDefault().post(MainActivity.StepToResourceLibPageEvent())
            finish()
        }
    }

    /**
     * The outcome depends on type, showMainUI and forceOpenTree. For REPLACE, on the matching
     * channel or car checks the method returns after the toast, with no tree and no finish. The
     * file tree opens unless showMainUI is set, type is REPLACE and forceOpenTree is false.
     * Example: NEW with showMainUI false opens the tree, posts nothing and keeps this activity.
     * REPLACE with showMainUI true and no force opens no tree, posts the event and finishes.
     */
    private fun onSourceAdded(
        source: Source,
        type: AuthActivity.AddType,
        showMainUI: Boolean,
        forceOpenTree: Boolean
    ) {
        if (type == AuthActivity.AddType.REPLACE) {
            ToastUtil.showResource(R.string.replace_re_sign_in)

            if (APPBuildConfig.isChannel("dongfeng") || AppUtils.isLantuCar()) {
                return
            }
            if (AppUtils.isToyotaCar()) {
                return
            }
        }

        // NEW and REPLACE open the tree in "add" mode; any other AddType uses "edit".
        val mode = if (type == AuthActivity.AddType.NEW || type == AuthActivity.AddType.REPLACE) "add" else "edit"

        // 跳转到路径选择页面
        if (!showMainUI || type != AuthActivity.AddType.REPLACE || forceOpenTree) {
            FileTreeActivity.start(this, source, mode, fromAddPlatformSource)
        }

        if (showMainUI) {
            EventBus.getDefault().post(MainActivity.StepToResourceLibPageEvent())
        }
        if (!showMainUI && type == AuthActivity.AddType.NEW) {
            return
        }

        finish()
    }

    /**
     * Shared by the permission and settings callbacks. Below SDK 30 the first check fails, so the
     * method always shows the explanation toast there.
     */
    fun tryAddExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            addExternalStorageSource()
        } else {
            ToastUtil.showResource(R.string.why_you_need_manage_storage_permission)
        }
    }

    /**
     * From SDK 30 it takes the first removable StorageVolume; getDirectory is null when the volume
     * is not mounted. Older versions ask UsbUtils for a path and description, and any throwable
     * shows a toast suggesting a third-party file manager. A null from
     * ExternalStorageSource.fromFile adds nothing and shows no message.
     */
    private fun addExternalStorageSource() {
        val storageManager =
            getSystemService(STORAGE_SERVICE) as? StorageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 遍历 StorageVolume，找可移除设备
            val targetVolume = storageManager?.storageVolumes?.find { it.isRemovable }
            val targetFile = targetVolume?.directory
            if (targetVolume == null || targetFile == null) {
                ToastUtil.showResource(R.string.no_external_storage_found)
                return
            }

            val targetDescription = targetVolume.getDescription(this)
            val source = ExternalStorageSource.fromFile(targetFile, targetDescription)
            if (source != null) {
                // NEW with both flags false opens the file tree in "add" mode and keeps this
                // activity open under it.
                onSourceAdded(source, AuthActivity.AddType.NEW, false, false)
            }
        } else {
            try {
                val pairResult = UsbUtils.findRemovableVolume(this@NewSourceActivity)
                if (pairResult == null) {
                    ToastUtil.showResource(R.string.no_external_storage_found)
                    return
                }

                val newPath = pairResult.first
                val newDescription = pairResult.second

                val usbRoot = File(newPath)
                val source = ExternalStorageSource.fromFile(usbRoot, newDescription)
                if (source != null) {
                    onSourceAdded(source, AuthActivity.AddType.NEW, false, false)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                ToastUtil.showResource(R.string.open_with_third_party_filemanager)
            }
        }
    }


    companion object {
        private const val TAG = "NewSourceActivity"
        private const val ARG_DIRECT_SOURCE_TYPE = "arg_direct_source_type"
        private const val ARG_FROM_ADD_PLATFORM_SOURCE = "arg_from_add_platform_source"

        /**
         * Each key lists the package names that mark one source type as installed. Entry order
         * sets the order of the phone section.
         */
        private val packageSourceMap = mapOf(
            setOf("com.baidu.netdisk") to SourceType.baidudrive,
            setOf("com.yyw.wangpan", "com.ylmf.androidclient") to SourceType.m115drive,
            setOf("com.guangshanyun.pan") to SourceType.guangya,
            setOf("com.cn21.ecloud") to SourceType.m189drive,
            setOf("com.mivano.databox") to SourceType.alidrive,
            setOf("com.mfcloudcalculate.networkdisk") to SourceType.m123drive,
            setOf("com.chinamobile.mcloud") to SourceType.m139drive,
            setOf("com.chinaunicom.bol.cloudapp") to SourceType.wopan,
        )

        /**
         * Sets the order of the cloud-disk section. Each type here needs a matching branch in
         * addSource.
         */
        private val allSourceTypes = listOf(
            SourceType.baidudrive,
            SourceType.m115drive,
            SourceType.guangya,
            SourceType.m189drive,
            SourceType.alidrive,
            SourceType.m123drive,
            SourceType.m139drive,
            SourceType.wopan,
        )

        /**
         * Writes the failure to the local log and also sends it as an analytics event, using the
         * type's key.
         */
        private fun logAuthFailure(
            sourceType: SourceType, stage: Int, owner: String, reason: String
        ) {
            Ln.logError(
                TAG, "onAuthFailure $sourceType, $stage, $owner, $reason"
            )
            val failLog = PlatformAddFailLog(
                sourceType.key, stage, owner, reason
            )
            EventLogger.logEvent(failLog)
        }

        @JvmStatic
        fun start(context: Context, fromAddPlatformSource: String) {
            context.startActivity(Intent(context, NewSourceActivity::class.java).apply {
                putExtra(ARG_FROM_ADD_PLATFORM_SOURCE, fromAddPlatformSource)
            })
        }

        @JvmStatic
        fun startWithSourceType(context: Context, sourceType: SourceType, fromAddPlatformSource: String) {
            context.startActivity(Intent(context, NewSourceActivity::class.java).apply {
                putExtra(ARG_DIRECT_SOURCE_TYPE, sourceType)
                putExtra(ARG_FROM_ADD_PLATFORM_SOURCE, fromAddPlatformSource)
            })
        }
    }


    /**
     * Turns a document-tree pick into an AuthActivity.Result so local storage goes through the
     * same handleAddResult path as cloud logins.
     */
    class Contract : ActivityResultContract<Unit, AuthActivity.Result>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            // From SDK 26 the picker is asked to open at the root of primary storage. If
            // fromTreeUri gives null, the extra is null. The persistable flag lets parseResult
            // keep access later.
            return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val docUri = "content://com.android.externalstorage.documents/tree/primary:"
                    val initialUri = DocumentFile.fromTreeUri(context, Uri.parse(docUri))?.uri
                    putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
                }
                putExtra(DocumentsContract.EXTRA_EXCLUDE_SELF, true)
                addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            }
        }

        /**
         * The result code is ignored: a cancelled pick has no data uri and falls through to
         * Failure, as does a uri that cannot be turned into a source.
         */
        override fun parseResult(resultCode: Int, input: Intent?): AuthActivity.Result {
            val selectedUri = input?.data
            if (selectedUri != null) {
                Ln.logError(
                    "LocalStorageSource",
                    "selected $selectedUri"
                )
                Ln.logError(
                    "LocalStorageSource",
                    "fromUri $selectedUri"
                )
                val source = try {
                    // fromTreeUri throws IllegalArgumentException for a uri that is not a tree;
                    // the outer catch turns that into a null source.
                    val documentFile = DocumentFile.fromTreeUri(getAppContext(), selectedUri)!!
                    val deviceId = DeviceUtils.getDeviceId()

                    // This query only logs the document id, name and MIME type. Any error is
                    // passed to logException so it cannot stop the add.
                    try {
                        getAppContext().contentResolver.query(
                            documentFile.uri,
                            null, null, null, null
                        )?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                val documentIdIdx = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
                                val documentId = if (documentIdIdx >= 0) cursor.getString(documentIdIdx) else ""
                                val displayNameIdx = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                                val displayName = if (displayNameIdx >= 0) cursor.getString(displayNameIdx) else ""
                                val mimeTypeIdx = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)
                                val mimeType = if (mimeTypeIdx >= 0) cursor.getString(mimeTypeIdx) else ""

                                Ln.logError(
                                    "LocalStorageSource",
                                    "uri parsed: $documentId $displayName $mimeType"
                                )
                            }
                        }
                    } catch (t: Throwable) {
                        ContextUtils.logException(t)
                    }

                    // userId is an MD5 hash of "deviceId:treeUri", so picking the same tree on the
                    // same device always gives the same id. It falls back to "" when the hash is
                    // null. A null folder name becomes the text "null".
                    val treeUri = selectedUri.toString()
                    LocalStorageSource(
                        userId = MD5Utils.md5("$deviceId:$treeUri") ?: "",
                        nickName = documentFile.name.toString(),
                        deviceId = deviceId,
                        path = treeUri,
                        createTime = System.currentTimeMillis(),
                        updateTime = System.currentTimeMillis(),
                    )
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    null
                }

                // Read and write access are kept across restarts only after a source was built, so
                // a failed pick leaves no lasting grant.
                if (source != null) {
                    // Persist access to the selected tree
                    getAppContext().contentResolver.takePersistableUriPermission(
                        selectedUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    return AuthActivity.Result.Success(
                        source,
                        AuthActivity.AddType.NEW,
                        SourceType.local,
                        false,
                        false
                    )
                }
            }
            // Returned when the picker sent back no uri or the source could not be created;
            // handleAddResult then logs and reports it.
            return AuthActivity.Result.Failure(
                -1,
                "",
                SourceType.local,
                false
            )
        }
    }

}
