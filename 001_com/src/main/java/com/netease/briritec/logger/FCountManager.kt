/*
 * Collects device and system attributes, attaches them to every analytics event, and forwards
 * events, login state and the OAID to a single FCount instance. The instance is built in
 * initCount, either synchronously or, on Android TV, on an IO coroutine. Until the instance is
 * published, every public call is stored in pendingTasks and replayed in call order. Each public
 * method first reads the volatile ready flag without locking, then checks again under the object
 * lock, so work is never queued after the queue has been drained. configureCount, reached through
 * StartCountTask, fills the shared parameter maps and identity fields when an uninitialized
 * instance starts.
 */
package com.netease.briritec.logger

import android.os.Build
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.LocaleUtils
import com.netease.briritec.utils.MobileUtils
import com.netease.briritec.utils.NativeUtils
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.NetworkTypeUtils
import com.netease.briritec.utils.NumberUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.gpdd.fcount.FCount
import com.netease.gpdd.fcount.repo.EventRepo
import com.ps.framework.utils.ValidateUtils
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope
import java.util.concurrent.ConcurrentHashMap

object FCountManager {
    /**
     * Written only inside the lock in initCount, just before ready is set, so the unlocked fast
     * paths see the instance once they see ready as true.
     */
    @Volatile
    private var fcount: FCount? = null

    /**
     * Set in the same locked block that drains pendingTasks, so a caller that still finds it false
     * under the lock can queue work and be sure it will run.
     */
    @Volatile
    private var ready = false

    // Work queued until the FCount instance has been created
    private val pendingTasks = mutableListOf<(FCount) -> Unit>()

    /**
     * Holds user and network attributes that are refilled on login and logout while other threads
     * may be copying the map in logEvent. Keys are only added or replaced, never removed.
     */
    private val deviceParams: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Merged after deviceParams, so a key present in both maps takes the system value.
     */
    private val systemParams: MutableMap<String, Any> = ConcurrentHashMap()

    init {
        // On Android TV the instance is built off the calling thread, so early calls are queued.
        // Elsewhere it exists before any member of this object runs.
        if (APPBuildConfig.isAndroidTv()) {
            GlobalScope.launchIO { initCount() }
        } else {
            initCount()
        }
    }

    /**
     * Reached from StartCountTask only while the instance reports it is not initialized. uid and
     * deviceId stay unchanged when there is no current user or no stored OAID.
     */
    internal fun configureCount(count: FCount) {
        fillSystemInfo(systemParams)
        fillDeviceInfo(deviceParams)
        UserManager.getCurrentUser()?.let {
            count.uid = it.id
        }
        SharedPref.getOaid()?.let {
            count.deviceId = it
            EventRepo.oaid = it
        }
    }

    /**
     * An exception stops filling at the failing key, and keys written before it stay. When there
     * is no current user, mobile and user_status keep whatever values an earlier fill wrote.
     */
    private fun fillDeviceInfo(deviceParams: MutableMap<String, Any>) {
        try {
            deviceParams["filmly_device_id"] = DeviceUtils.getDeviceId()
            SharedPref.getOaid()?.let {
                deviceParams["oaid"] = it
            }
            UserManager.getCurrentUser()?.let {
                deviceParams["mobile"] = it.mobile ?: ""
                // A type of 1 gives "login"; any other value, such as 0, gives "guest".
                deviceParams["user_status"] = if (it.type == 1) "login" else "guest"
            }
            deviceParams["locale"] = LocaleUtils.getLocaleTag()
            deviceParams["operator"] = MobileUtils.getOperator() ?: ""
            deviceParams["screen_resolution"] = DeviceUtils.getLastRecordResolution()
            // Uses the last state recorded by NetworkStateMonitor rather than querying the network
            // at this moment.
            deviceParams["network_type"] =
                if (NetworkStateMonitor.lastNetworkAvailable) NetworkTypeUtils.getRecordNetworkType(
                    "WIFI"
                ) else "NOT_AVAILABLE"
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * An exception at any step keeps the keys already written and skips the rest.
     */
    private fun fillSystemInfo(systemParams: MutableMap<String, Any>) {
        try {
            systemParams["app_version_code"] = APPBuildConfig.buildCode
            val abi = Build.SUPPORTED_ABIS[0]
            systemParams["abi"] = abi
            systemParams["screen_dpi"] =
                getAppContext().resources.displayMetrics.densityDpi.toString()
            systemParams["screen_size"] = DeviceUtils.getLastRecordScreenSize()
            systemParams["rooted"] = NativeUtils.isJpegHdecSupported
            systemParams["sdk_int"] = Build.VERSION.SDK_INT
            systemParams["saved_channel"] = SharedPref.getSavedChannel() ?: ""
            systemParams["embedded_channel"] = APPBuildConfig.getChannel()
            // These five keys are written only on Android TV, so events from other devices never
            // carry them.
            if (APPBuildConfig.isAndroidTv()) {
                systemParams["os"] = "AndroidTV"
                systemParams["cpu"] = DeviceUtils.getSocModel()
                systemParams["gpu"] = DeviceUtils.getGlRenderer()
                val totalMemory = DeviceUtils.getTotalMemory()
                systemParams["memory"] = NumberUtils.bytesToGigabytes(totalMemory)
                val totalStorage = DeviceUtils.getTotalStorage()
                systemParams["storage"] = NumberUtils.bytesToGigabytes(totalStorage)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Queued tasks run inside the lock, so a concurrent public call waits on the lock instead of
     * adding to a list that is being iterated.
     */
    private fun initCount() {
        EventRepo.uploadIntervalMillis = 3000
        val count = FCount(
            getAppContext().applicationContext,
            if (AppUtils.isReleaseBuild()) "YOUR_FCOUNT_RELEASE_APP_KEY" else "YOUR_FCOUNT_BETA_APP_KEY",
            if (APPBuildConfig.isAndroidTv()) "AndroidTV" else "Android"
        )
        synchronized(this) {
            fcount = count
            ready = true
            pendingTasks.forEach { it.invoke(count) }
            pendingTasks.clear()
        }
    }

    /**
     * Configures the instance on its first start and starts sending its stored events; queued
     * until the instance exists.
     */
    fun start() {
        // Fast path without the lock: once ready is true, fcount is already non-null because it is
        // assigned first.
        if (ready) {
            fcount?.let { StartCountTask().invoke(it) }
        } else {
            synchronized(this) {
                val count = fcount
                // Checked again under the lock: if initCount finished between the unlocked check
                // and here, the task runs now instead of being queued.
                if (ready && count != null) StartCountTask().invoke(count) else pendingTasks.add(StartCountTask())
            }
        }
    }

    /**
     * Events are dropped when the instance reports it is not initialized. They are queued only
     * while the instance itself does not exist yet.
     */
    fun logEvent(
        event: String,
        params: LinkedHashMap<String, Any>
    ) {
        if (ready) {
            fcount?.takeIf { it.isInitialized() }?.let {
                try {
                    // Later putAll calls overwrite earlier ones, so caller params win. For
                    // example, with locale "en" in deviceParams and "fr" in params, the event
                    // carries "fr". The merged map is a fresh copy, so later refills of the shared
                    // maps do not alter this event.
                    val logParams = LinkedHashMap<String, Any>().apply {
                        putAll(deviceParams)
                        putAll(systemParams)
                        putAll(params)
                    }
                    it.logEventImpl(
                        event,
                        logParams
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            synchronized(this) {
                if (ready && fcount != null) {
                    fcount?.takeIf { it.isInitialized() }?.let {
                        try {
                            val logParams = LinkedHashMap<String, Any>().apply {
                                putAll(deviceParams)
                                putAll(systemParams)
                                putAll(params)
                            }
                            it.logEventImpl(
                                event,
                                logParams
                            )
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                } else {
                    // A queued event merges deviceParams and systemParams when it is replayed, not
                    // when it is logged, so it carries the values present at that later time.
                    pendingTasks.add {
                        it.takeIf { it.isInitialized() }?.let {
                            try {
                                val logParams = LinkedHashMap<String, Any>().apply {
                                    putAll(deviceParams)
                                    putAll(systemParams)
                                    putAll(params)
                                }
                                it.logEventImpl(
                                    event,
                                    logParams
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When ValidateUtils.isNotEmpty rejects userId, nothing changes, including the parameter maps.
     * Otherwise uid is set before the maps are refilled.
     */
    fun login(userId: String?) {
        if (ready) {
            fcount?.takeIf { it.isInitialized() && ValidateUtils.isNotEmpty(userId) }
                ?.let {
                    it.uid = userId
                    fillSystemInfo(systemParams)
                    fillDeviceInfo(deviceParams)
                }
        } else {
            synchronized(this) {
                if (ready && fcount != null) {
                    fcount?.takeIf { it.isInitialized() && ValidateUtils.isNotEmpty(userId) }
                        ?.let {
                            it.uid = userId
                            fillSystemInfo(systemParams)
                            fillDeviceInfo(deviceParams)
                        }
                } else {
                    pendingTasks.add {
                        it.takeIf { it.isInitialized() && ValidateUtils.isNotEmpty(userId) }
                            ?.let {
                                it.uid = userId
                                fillSystemInfo(systemParams)
                                fillDeviceInfo(deviceParams)
                            }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the maps before clearing uid. Because fillDeviceInfo writes user keys only when a
     * current user exists, the previous mobile and user_status remain in the maps if none does.
     */
    fun logout() {
        if (ready) {
            fcount?.takeIf { it.isInitialized() }?.apply {
                fillSystemInfo(systemParams)
                fillDeviceInfo(deviceParams)
                uid = null
            }
        } else {
            synchronized(this) {
                if (ready && fcount != null) {
                    fcount?.takeIf { it.isInitialized() }?.apply {
                        fillSystemInfo(systemParams)
                        fillDeviceInfo(deviceParams)
                        uid = null
                    }
                } else {
                    pendingTasks.add {
                        it.takeIf { it.isInitialized() }?.apply {
                            fillSystemInfo(systemParams)
                            fillDeviceInfo(deviceParams)
                            uid = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the other methods, this does not require the instance to be initialized. A missing
     * OAID leaves deviceId and EventRepo.oaid unchanged.
     */
    fun updateOaid() {
        if (ready) {
            fcount?.apply {
                SharedPref.getOaid()?.let {
                    deviceId = it
                    EventRepo.oaid = it
                }
            }
        } else {
            synchronized(this) {
                if (ready && fcount != null) {
                    fcount?.apply {
                        SharedPref.getOaid()?.let {
                            deviceId = it
                            EventRepo.oaid = it
                        }
                    }
                } else {
                    // The OAID is read when the task is replayed, not when updateOaid is called.
                    pendingTasks.add { count ->
                        SharedPref.getOaid()?.let {
                            count.deviceId = it
                            EventRepo.oaid = it
                        }
                    }
                }
            }
        }
    }
}
