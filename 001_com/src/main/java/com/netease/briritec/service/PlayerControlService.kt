/*
 * A bound service whose lifecycle callbacks only log and then defer to the Service defaults. Every
 * bind returns the same PlayerControlServiceBinder, created once per service instance with a
 * reference to this service. The handler is bound to the main looper.
 */
package com.netease.briritec.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.netease.briritec.log.Ln

class PlayerControlService : Service() {
    companion object
    /**
     * Work posted here runs on the main thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Created with the service instance, so every client binding to this service gets the same
     * binder object.
     */
    val binder = PlayerControlServiceBinder(this)

    override fun onBind(intent: Intent): IBinder {
        Ln.logError("PlayerControlService", "onBind intent=$intent")
        return binder
    }


    override fun onCreate() {
        super.onCreate()
        Ln.logError("PlayerControlService", "onCreate")
    }

    override fun onDestroy() {
        Ln.logError("PlayerControlService", "onDestroy")
        super.onDestroy()
    }

    override fun onRebind(intent: Intent?) {
        Ln.logError("PlayerControlService", "onRebind intent=$intent")
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Ln.logError("PlayerControlService", "onStartCommand intent=$intent, flags=$flags, startId=$startId")
        // The framework default restart mode is returned unchanged.
        return super.onStartCommand(intent, flags, startId)

    }

    override fun onUnbind(intent: Intent?): Boolean {
        Ln.logError("PlayerControlService", "onUnbind intent=$intent")
        return super.onUnbind(intent)

    }


}
