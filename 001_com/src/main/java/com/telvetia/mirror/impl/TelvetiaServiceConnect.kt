/*
 * Manages a binding to a remote Android service of type T. connect() checks that the target
 * package is installed and then, under lock, starts a bindService call only if none is in flight.
 * The ServiceConnection callback stores the interface from toInterface, notifies
 * connectionListeners, runs and removes each queued one-shot, notifies statusListeners and links a
 * death recipient. Disconnection or binder death clears service, so a later connect() can bind
 * again.
 */
package com.telvetia.mirror.impl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.util.Log

import app.connect.ServiceCheckTask

import com.telvetia.mirror.ConnectionListener
import com.telvetia.mirror.IServiceConnect
import com.telvetia.mirror.OneShotConnectionListener

import io.sentry.android.core.SentryLogcatAdapter

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

abstract class TelvetiaServiceConnect<T : IInterface>: IServiceConnect<T> {
    open val TAG: String = javaClass.simpleName
    /**
     * Set only in onServiceConnected and cleared on disconnect or binder death; it is volatile so
     * threads calling connect() read the latest value.
     */
    @Volatile
    var service: T? = null
    /**
     * Read by connect() and bindRemoteService() after the initialized check, so it must be
     * assigned before initialized is true or the lateinit access throws.
     */
    lateinit var mGlobalContext: Context

    /**
     * Told of both connect and disconnect events; copy-on-write sets let listeners change while a
     * callback loop iterates.
     */
    val connectionListeners = CopyOnWriteArraySet<ConnectionListener>()
    /**
     * Each queued callback runs once and is removed, either in the next onServiceConnected or in
     * connect() when a service is already set.
     */
    val oneShotListeners = CopyOnWriteArraySet<OneShotConnectionListener<T>>()
    /**
     * Unlike connectionListeners, these are notified on connect only, never on disconnect.
     */
    val statusListeners = CopyOnWriteArraySet<ConnectionListener>()

    val initialized: AtomicBoolean = AtomicBoolean(false)
    var servicePackage = ""
    var serviceAction: String? = ""
    var serviceClassName: String? = ""

    val mainHandler = Handler(Looper.getMainLooper())
    var retryState = 0
    val maxRetries = 10
    val lock = Any()
    /**
     * Set by compareAndSet before binding and cleared by resetConnecting, so overlapping connect()
     * calls start at most one bind until that attempt ends.
     */
    @Volatile
    var connecting: AtomicBoolean = AtomicBoolean(false)

    fun connect() {
        if (!initialized.get()) {
            SentryLogcatAdapter.e(TAG, "connect()  err: uninitialized")
            return
        }

        // A one-shot queued just after onServiceConnected drained the set would otherwise wait,
        // since no bind is made while service is set.
        service?.let { current ->
            for (listener in oneShotListeners) {
                if (oneShotListeners.remove(listener)) {
                    listener.onConnected(current)
                }
            }
        }

        // A missing package makes getPackageInfo throw NameNotFoundException, which becomes false
        // and skips binding.
        val appInstall: Boolean = try {
            mGlobalContext.packageManager.getPackageInfo(servicePackage, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }


        synchronized(lock) {
            Log.i(TAG, "connect() appInstall: $appInstall , mXmInterface: $service , connecting :${connecting.get()}")
            if (appInstall) {
                if (service == null) {
                    if (connecting.compareAndSet(
                            false,
                            true
                        )
                    ) {
                        bindRemoteService(servicePackage, serviceAction, serviceClassName)
                        Log.i(TAG, "checkConnectedStatus() delayTime: 3000")
                        // run is Kotlin's scope function on the Handler, so removeCallbacks and
                        // postDelayed execute at once on the calling thread; removing first leaves
                        // one pending check, 3000 ms after the latest bind.
                        mainHandler.run {
                            removeCallbacks(checkRunnable)
                        }
                        mainHandler.run {
                            postDelayed(checkRunnable, 3000L)
                        }
                    }
                }
            }
        }
    }

    val checkRunnable = ServiceCheckTask(1, this)

    /**
     * Builds the bind intent: a non-null action also sets the package, a non-null class name sets
     * an explicit component, and both may apply.
     */
    fun bindRemoteService(remoteService: String, serviceAction: String?, className: String?) {
        try {
            Log.i(TAG,
                "connectRemoteService() :" +
                        "\n{servicePkg: $remoteService" +
                        "\n,serviceAction: $serviceAction " +
                        "\n,checkDelayTime :3000}")

            val id = Intent()
            if (serviceAction != null) {
                id.setPackage(remoteService)
                id.setAction(serviceAction)
            }
            if (className != null) id.setComponent(ComponentName(remoteService, className))

            val bindServiceResult = mGlobalContext.bindService(id, serviceConnection, Context.BIND_AUTO_CREATE)

            Log.i(TAG, "connectRemoteService() bindServiceResult: $bindServiceResult")
            // A false result, like an exception, clears connecting so the next connect() can try
            // again.
            if (!bindServiceResult) {
                resetConnecting()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resetConnecting()
            SentryLogcatAdapter.e(TAG, "connectRemoteService() Exception: $e")
        }
    }

    fun resetConnecting() {
        connecting.set(false)
    }



    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            SentryLogcatAdapter.e(TAG, "onServiceConnected() name: " + componentName?.packageName)
            // Clearing connecting and storing service before any listener runs means that a
            // listener calling connect() sees the service and starts no second bind.
            resetConnecting()
            service = toInterface(iBinder)
            Log.i(TAG, "serviceConnected() mXmInterface: $service")
            for (listener in connectionListeners) {
                listener.onServiceConnected()
            }

            service?.let {
                for (listener in oneShotListeners) {
                    // remove() succeeds for one caller only, so each one-shot runs at most once.
                    if (oneShotListeners.remove(listener)) {
                        listener.onConnected(it)
                    }
                }
            }

            for (listener in statusListeners) {
                listener.onServiceConnected()
            }

            try {
                // linkToDeath throws if the remote binder has already died; the failure is only
                // logged.
                service?.asBinder()?.linkToDeath(deathRecipient, 0)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                SentryLogcatAdapter.e(TAG, "linkToDeath() Exception: $e")
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            SentryLogcatAdapter.e(TAG, "onServiceDisconnected() name: " + componentName?.packageName)
            // Only connectionListeners hear of the disconnect; statusListeners are not told.
            resetConnecting()
            service = null
            for (listener in connectionListeners) {
                listener.onServiceDisconnected()
            }
        }
    }

    abstract fun toInterface(binder: IBinder?): T

    /**
     * Unlinks itself and clears service without notifying any listener.
     */
    val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            SentryLogcatAdapter.e(TAG, "binderDied() mAutoConnect: " + false)
            service?.asBinder()?.unlinkToDeath(this, 0)
            service = null
        }
    }
}
