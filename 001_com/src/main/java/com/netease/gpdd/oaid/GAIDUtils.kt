/*
 * Looks up the advertising ID on a background thread. It first asks AdvertisingIdClient, loaded by
 * reflection. If that yields nothing, it binds the identifier service and calls it over raw Binder
 * transactions. The result, possibly null, is cached under "cached_gaid" when prefs is set. Then
 * fetched is raised and every callback queued in pendingCallbacks is copied and cleared under lock
 * and invoked outside it. The companion state is shared by all instances and is read and filled by
 * Oaid.requestIdFallback, which sets prefs before starting the thread.
 */
package com.netease.gpdd.oaid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.text.TextUtils
import androidx.core.content.edit
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.LinkedBlockingQueue

class GAIDUtils(context: Context) : Runnable {

    companion object {
        /**
         * Once true, requestIdFallback stops queueing callbacks here.
         */
        internal var fetched = false
        internal val lock = Object()
        internal val pendingCallbacks: MutableList<Callback> = ArrayList()
        internal var prefs: SharedPreferences? = null
    }

    /**
     * If the context has been collected, run returns at once and no queued callback is notified.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    override fun run() {
        val context = contextRef.get() ?: return
        var id: String? = null
        try {
            val managerClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val getInfoMethod = managerClazz.getDeclaredMethod("getAdvertisingIdInfo", Context::class.java)
            val adInfo = getInfoMethod.invoke(null, context)

            val infoClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info")
            val getIdMethod = infoClazz.getDeclaredMethod("getId")
            // A null ID makes this cast throw, which the outer catch turns into a null id.
            var gaid: String = getIdMethod.invoke(adInfo) as String
            try {
                gaid = URLEncoder.encode(gaid, "UTF-8")
                val isLimitAdTrackingEnabledMethod = infoClazz.getDeclaredMethod("isLimitAdTrackingEnabled")
                // With tracking limited, the ID is blanked, and the blank check below then routes
                // to the service fallback.
                if (isLimitAdTrackingEnabledMethod.invoke(adInfo) as Boolean) {
                    gaid = ""
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            id = gaid
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (id.isNullOrBlank()) {
            id = null
        }

        if (id == null) {
            val conn = AdvertisingConnection()
            val intent = Intent("com.google.android.gms.ads.identifier.service.START")
            intent.setPackage("com.google.android.gms")
            try {
                // If bindService returns false, the lookup is skipped and id stays null.
                if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    val result = try {
                        // Blocks this thread until onServiceConnected puts the binder in the
                        // queue.
                        AdvertisingInterface(conn.takeBinder()).getAdvertisingId()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } finally {
                        // Unbinding in finally releases the connection whether the transaction
                        // succeeded or threw.
                        context.unbindService(conn)
                    }
                    id = result
                }
            } catch (e: Throwable) {
                // 绑定或解绑失败时忽略
            }
        }

        // When prefs is null, nothing is cached. A null id is stored as null under the key.
        prefs?.let { p ->
            p.edit(commit = true) {
                putString("cached_gaid", id)
            }
        }

        val callbacks: List<Callback>
        // This pairs with requestIdFallback's locked check of fetched, so each callback is either
        // in this copy or never queued.
        synchronized(lock) {
            fetched = true
            callbacks = ArrayList(pendingCallbacks)
            pendingCallbacks.clear()
        }
        for (cb in callbacks) {
            cb.onIdReceived(id)
        }
    }

    /**
     * Hands the service binder to the waiting worker through a one-slot queue.
     */
    private class AdvertisingConnection : ServiceConnection {
        var retrieved = false
        private val queue = LinkedBlockingQueue<IBinder>(1)
        /**
         * [queue] 只能消耗一次，否则容易死锁
         */
        fun takeBinder(): IBinder {
            // A second call throws IllegalStateException instead of waiting on a queue that will
            // not be refilled.
            check(!retrieved)
            retrieved = true
            return queue.take()
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            runCatching {
                // With capacity one, put waits while an earlier binder is still queued. An
                // interruption is printed and ignored.
                queue.put(service)
            }.onFailure {
                it.printStackTrace()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Transaction 1's reply is read as the ID string, and transaction 2's reply as an int flag,
     * where nonzero means tracking is limited.
     */
    private class AdvertisingInterface(private val binder: IBinder) : IInterface {

        override fun asBinder(): IBinder {
            return binder
        }

        fun getAdvertisingId(): String? {
            val data: Parcel = Parcel.obtain()
            val reply: Parcel = Parcel.obtain()
            var id: String? = null
            var isTrackingLimited = false
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                asBinder().transact(1, data, reply, 0)
                reply.readException()
                id = reply.readString()
                data.writeInt(0)
                asBinder().transact(2, data, reply, 0)
                reply.readException()
                isTrackingLimited = 0 != reply.readInt()
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                // Both parcels go back to the pool even when a transaction throws.
                reply.recycle()
                data.recycle()
            }
            // An empty ID, a set flag, or an exception before the ID was read all yield null.
            return if(TextUtils.isEmpty(id) || isTrackingLimited) {
                null
            } else id
        }
    }
}
