/*
 * Obtains the OAID through MdidSdkHelper and offers an advertising ID lookup that falls back to
 * it. init must run first: it stores the application context, which requestIdFallback needs, and
 * decides support before starting the SDK with listener. OnSupport stores the result, sets
 * resultReady and drains pendingCallbacks under lock. requestOaid answers at once when unsupported
 * or ready, and otherwise queues the callback for that drain. requestIdFallback uses a cached or
 * freshly fetched GAID and asks for the OAID only when that comes back blank.
 */
package com.netease.gpdd.oaid

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.util.Locale

@SuppressLint("StaticFieldLeak")
@WorkerThread
object Oaid {

    private lateinit var appContext: Context
    /**
     * 首次初始化
     */
    @WorkerThread
    fun init(context: Context) {
        // The unlocked test is a fast path. The locked one ensures only the first caller stores
        // the context and runs the checks.
        if(initialized) return
        synchronized(this) {
            if(initialized) return
            appContext = context.applicationContext
            initialized = true
        }

        try {
            // Any early return leaves supported false, so requestOaid answers null at once.
            if(Build.MANUFACTURER.lowercase(Locale.ENGLISH) == "samsung") return
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            // 没有 ARM 指令集时不支持
            if(!Build.SUPPORTED_ABIS.any { it.startsWith("arm", true) }) return
            // 同时有 x86 和 ARM 时也不支持
            if(Build.SUPPORTED_ABIS.any { it.startsWith("x86", true) }
                && Build.SUPPORTED_ABIS.any { it.startsWith("arm", true) }
            ) return
            val errorCode = MdidSdkHelper.InitSdk(appContext, true, listener)
            // 以下返回码视为不支持
            supported = when (errorCode) {
                1008610,
                1008611,
                1008612,
                1008613,
                1008615 -> false
                else -> true
            }
        } catch (e: Exception) {
            // 异常也不支持
            e.printStackTrace()
        }
    }

    @JvmStatic
    @WorkerThread
    fun requestOaid(callback: Callback) {
        // supported is written only in init.
        if(!supported) {
            callback.onIdReceived(null)
            return
        }
        // Fast path on the volatile flag. The test is repeated under lock because OnSupport may
        // set it between this check and the queueing.
        if (resultReady) {
            callback.onIdReceived(oaid)
            return
        }
        val run = synchronized(lock) {
            if (resultReady) {
                true
            } else {
                pendingCallbacks.add(callback)
                false
            }
        }
        if (run) callback.onIdReceived(oaid)
    }

    @JvmStatic
    fun requestIdFallback(callback: Callback) {
        // GAID 为空时改为请求 OAID
        val local = object : Callback {
            override fun onIdReceived(id: String?) {
                if(id.isNullOrBlank()) {
                    requestOaid(callback)
                } else {
                    callback.onIdReceived(id)
                }
            }
        }
        // This wrapper shadows the parameter and is what gets queued, so a fetched GAID passes the
        // same blank check as a cached one.
        val callback = object : Callback {
            override fun onIdReceived(id: String?) {
                local.onIdReceived(id)
            }
        }
        synchronized(GAIDUtils.lock) {
            // Queued only while no lookup has finished. GAIDUtils.run drains this list when it
            // completes.
            if (!GAIDUtils.fetched) GAIDUtils.pendingCallbacks.add(callback)
        }
        val cached = GAIDUtils.prefs?.getString("cached_gaid", null)
        // While prefs is still null, this reads null, so the first call always starts a lookup
        // thread.
        if(cached.isNullOrBlank()) {
            val gaid = GAIDUtils(appContext)
            val thread = Thread(gaid)
            // Set before start, so the new thread sees prefs and caches its result.
            if (GAIDUtils.prefs == null) GAIDUtils.prefs = appContext.getSharedPreferences("com_netease_gpdd_oaid_gaid", Context.MODE_PRIVATE)
            thread.start()
        } else local.onIdReceived(cached)
    }

    private val listener = object : IIdentifierListener {
        override fun OnSupport(succeed: Boolean, supplier: IdSupplier?) {
            // The ID is kept only when the call succeeded, a supplier exists, it reports support
            // and the ID is not blank. Otherwise the stored result is null.
            val id = if (succeed && supplier != null && supplier.isSupported) {
               supplier.getOAID()?.let { id ->
                    if(id.isNotBlank()) id
                    else null
                }
            } else null
            val run: List<Callback>
            // Publishing the result and emptying the queue in one block means requestOaid either
            // sees resultReady or has its callback in the copy.
            synchronized(lock) {
                oaid = id
                resultReady = true
                run = ArrayList(pendingCallbacks)
                pendingCallbacks.clear()
            }
            run.forEach {
                it.onIdReceived(id)
            }
        }
    }

    private var supported = false
    /**
     * Volatile so that requestOaid's unlocked check sees the value the listener set.
     */
    @Volatile
    private var resultReady = false
    private var initialized = false

    private var oaid: String? = null
    private val lock = Object()
    private val pendingCallbacks: MutableList<Callback> = ArrayList()
}
