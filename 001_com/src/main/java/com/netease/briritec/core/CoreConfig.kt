/*
 * Sets up app-wide services at startup. init configures identifiers, Sentry, a Volley queue over
 * an OkHttp stack, HTTP DNS, network monitoring and analytics, then calls initInMainProcess only
 * when ContextUtils.enabledFlag is true. That second stage adds lifecycle tracking, the file
 * downloader, car modules, feedback and login, the caller's Config task and a USB attach receiver.
 * The steps share only the cached app context and the global singletons they configure.
 */
package com.netease.briritec.core

import com.netease.briritec.MediaStore
import com.ps.login.numberauth.PSLoginNumberAuth
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.volley.toolbox.Volley
import com.velrezo.feedback.FeedbackEventHelper
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams
import com.liulishuo.filedownloader.services.ForegroundServiceConfig
import com.liulishuo.filedownloader.util.FileDownloadLog
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.FCountManager
import com.netease.briritec.logger.SensorsManager
import com.netease.briritec.network.core.OkHttpStack
import com.netease.briritec.utils.ActivityLifecycleManager
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.HttpDnsUtil
import com.netease.briritec.utils.LantuUtils
import com.netease.briritec.utils.LantuVoiceManager
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.OaidHelper
import com.netease.briritec.utils.SentryUtils
import com.netease.briritec.utils.ToyotaUtils
import com.netease.gpdd.fcount.FCountInsider
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.DebugUtils
import com.ps.framework.utils.ValidateUtils
import com.ps.framework.utils.getString
import com.ps.net.httpdns.DnsConfig
import com.ps.net.httpdns.HttpDns
import com.ps.net.httpdns.StandardHttpDnsConfig
import com.telvetia.cockpit.cpspsdk.CpspSdkManager
import com.telvetia.mirror.MirrorServiceManager
import kotlin.concurrent.thread

object CoreConfig {

    /**
     * Resolved on first use and cached afterwards, so every later getAppContext call returns the
     * same context.
     */
    private val appContextLazy = lazy {
        com.ps.framework.utils.getAppContext()
    }

    fun getAppContext(): Context {
        return appContextLazy.value
    }

    /**
     * Order matters here: the Volley queue is built on the OkHttp stack before the HttpDns fields
     * are set, and configOkHttp runs only after all of them.
     */
    @JvmStatic
    fun init(config: Config) {
        OaidHelper.initOAID()
        val context = getAppContext()
        SentryUtils.initSentry(context)

        val stack = OkHttpStack()
        val requestManager = RequestManager.getInstance(getAppContext())
        // Replaces the RequestManager's queue with one whose transport is this OkHttpStack, so
        // requests added through RequestManager go through it.
        requestManager.requestQueue = Volley.newRequestQueue(requestManager.context, stack)
        val httpDnsUtil = HttpDnsUtil()
        // Two resolver configs: the first lists IPv4 and IPv6 addresses, the second lists IPv4
        // addresses only.
        HttpDns.dnsConfigs = arrayOf<DnsConfig>(
            StandardHttpDnsConfig(
                "dns.alidns.com",
                "/resolve",
                listOf("223.5.5.5", "223.6.6.6"),
                listOf("2400:3200::1", "2400:3200:baba::1")
            ),
            StandardHttpDnsConfig(
                "doh.pub",
                "/dns-query",
                listOf("120.53.53.53", "1.12.12.21")
            )
        )
        // The same HttpDnsUtil instance serves as both the cache store and the logger.
        HttpDns.cacheStorage = httpDnsUtil
        HttpDns.logger = httpDnsUtil
        HttpDns.cacheTtl = 600L
        stack.configOkHttp()

        NetworkStateMonitor.startMonitor(getAppContext())

        // The cast throws ClassCastException if the app context is not an Application.
        SensorsManager.init(getAppContext() as Application)
        FCountInsider.processName = ContextUtils.getProcessName()
        FCountManager.start()

        // With the flag false, none of the lifecycle, downloader, car, login or USB setup runs.
        if (ContextUtils.enabledFlag) {
            initInMainProcess(config)
        }
    }

    fun initInMainProcess(config: Config) {
        Ln.logError("APP", "initInMainProcess ${APPBuildConfig.versionName}")

        DebugUtils.isDebug = AppUtils.isNotReleaseBuild()

        registerActivityLifecycle()
        configDownloader()

        initCarModules()
        ValidateUtils.feedbackClient = FeedbackEventHelper()
        MediaStore.initialize()
        PSLoginNumberAuth.init(getAppContext(), "")
        // The caller's optional task runs after all built-in setup except the USB receiver; a null
        // task is skipped.
        config.mainProcessTask?.run()
        registerUsbReceiver()
    }

    /**
     * Each call registers a new receiver, and each registered receiver logs every attach event.
     */
    private fun registerUsbReceiver() {
        getAppContext().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Ln.logError(
                    "USB",
                    "ACTION_USB_DEVICE_ATTACHED: ${
                        intent?.let {
                            IntentCompat.getParcelableExtra(it, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                        }
                    }"
                )
                // Device enumeration runs on a new named thread per broadcast; any Throwable is
                // printed and sent to Sentry instead of ending the process.
                thread(name = "print_usb") {
                    try {
                        val context: UsbManager =
                            getAppContext().getSystemService(Context.USB_SERVICE) as UsbManager
                        val deviceList = context.deviceList.values
                        for (value in deviceList) {
                            Ln.logError("USB", "getDeviceList: $value")
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        SentryUtils.uploadCaughtException(e)
                    }
                }
            }
        }, IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED))
    }

    private fun initCarModules() {
        // Nothing starts while BaseModuleManager.moduleListener is null, so it must be set before
        // init.
        BaseModuleManager.moduleListener ?: return
        val appContext = getAppContext()
        // Lantu is checked first, so Toyota setup runs only when isLantuCar is false; exceptions
        // from the Lantu calls propagate up to init.
        if (AppUtils.isLantuCar()) {
            LantuUtils.observePlayLimit(appContext)
            CpspSdkManager.getInstance().init(appContext)
            LantuVoiceManager.init(appContext)
            MirrorServiceManager.instance.init(appContext)
        } else if (AppUtils.isToyotaCar()) {
            // Any Throwable from ToyotaUtils.init is printed and swallowed, so startup continues.
            try {
                ToyotaUtils.init(appContext)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun configDownloader() {
        FileDownloadLog.NEED_LOG = AppUtils.isNotReleaseBuild()
        FileDownloadHelper.holdContext(getAppContext())
        val maker = DownloadMgrInitialParams.InitCustomMaker()
        // The maker is registered before it is configured; the calls below change that same
        // object.
        CustomComponentHolder.getImpl().setInitCustomMaker(maker)
        maker.connectionCountAdapter(FeedbackEventHelper())
        val configBuilder: ForegroundServiceConfig.Builder =
            ForegroundServiceConfig.Builder().apply {
                // The foreground service notification uses channel id "download", the system
                // download icon and two string resources.
                notification(
                    NotificationCompat.Builder(
                        com.ps.framework.utils.getAppContext(),
                        "download"
                    ).setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(getString(R.string.downloadFileAlert))
                        .setContentText(getString(R.string.allDownloadTasks))
                        .build()
                )
            }
        maker.foregroundServiceConfig(configBuilder.build())

        // A RuntimeException from binding is printed and reported to Sentry so startup continues;
        // a bind 120 ms after startTime logs "bound in 120ms".
        try {
            val startTime = SystemClock.elapsedRealtime()
            FileDownloader.getImpl().bindService {
                Ln.logError("APP", "FileDownloader service bound in ${SystemClock.elapsedRealtime() - startTime}ms")
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            SentryUtils.uploadCaughtException(e)
        }
    }

    private fun registerActivityLifecycle() {
        val lifecycleCallback = ActivityLifecycleManager.activityLifecycleCallback
        // Removing before adding keeps a repeated call from attaching activityTracker twice.
        ProcessLifecycleOwner.get().lifecycle
            .removeObserver(ActivityLifecycleManager.activityTracker)
        ProcessLifecycleOwner.get().lifecycle
            .addObserver(ActivityLifecycleManager.activityTracker)
        var application =
            com.ps.framework.utils.getAppContext() as? Application
        // Same remove-then-register pattern for the activity callbacks; if the context is not an
        // Application, both calls are skipped.
        application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
        application =
            com.ps.framework.utils.getAppContext() as? Application
        application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    class Config(
        val mainProcessTask: Runnable?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Config) return false
            // Two configs are equal when their tasks are equal under the Runnable's own equals.
            return mainProcessTask == other.mainProcessTask
        }

        // constant offset for the fixed settings
        override fun hashCode(): Int {
            // Kotlin's hashCode on a null receiver yields 0, so a config without a task hashes to
            // exactly 761657057.
            return mainProcessTask.hashCode() + 761657057
        }

        /**
         * Only mainProcessTask varies in the output; the rest of the text is fixed.
         */
        override fun toString(): String {
            return "Config(sentryDSN=https://SENTRY_KEY@errors.example/PROJECT_ID, sensorsServerUrl=https://analytics.example/sa?project=filmly, mainProcessTask=" +
                    mainProcessTask + ")"
        }
    }
}
