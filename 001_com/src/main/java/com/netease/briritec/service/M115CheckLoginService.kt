/*
 * A foreground service that polls the QR-code login status on its own HandlerThread. Polling
 * starts once pendingLogin is set and pollRunnable is posted to handler. Each run sends one status
 * request whose CheckLoginStateListener either reposts pollRunnable or moves on to the token
 * exchange. Every request is tagged with the service, so onDestroy can cancel them all and quit
 * the looper to drop any queued polls.
 */
package com.netease.briritec.service

import com.ps.framework.network.Param
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.netease.briritec.R
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.source.Source
import com.netease.libclouddisk.request.m115.M115AuthDeviceCodeResponse
import com.netease.libclouddisk.request.m115.M115GetQrcodeStatusRequest
import com.ps.framework.network.RequestManager

class M115CheckLoginService : Service() {

    companion object

    /**
     * Receives progress and outcome from the whole login chain: loading on/off, cancellation, or
     * the added source with its add type.
     */
    interface Listener {
        fun setLoading(isLoading: Boolean)
        fun onLoginCancelled()
        fun onSourceAdded(source: Source, addType: AuthActivity.AddType)
    }

    /**
     * Lets a bound client reach the service instance directly through owner.
     */
    inner class Binder : android.os.Binder() {
        val owner: M115CheckLoginService
            get() = this@M115CheckLoginService
    }

    val binder = Binder()

    val handler: Handler
    val handlerThread: HandlerThread

    val pollRunnable: Runnable

    /**
     * Holds the device-code data, code verifier and listener of the current login. While it is
     * null, pollRunnable returns without sending anything.
     */
    var pendingLogin: Triple<M115AuthDeviceCodeResponse.Data, String, Listener>? = null

    /**
     * The thread and handler are created during construction, before onCreate, so pollRunnable can
     * be posted as soon as the service object exists.
     */
    init {
        val thread =
            HandlerThread("m115_check_login", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY)
        thread.start()
        handler = Handler(thread.looper)
        handlerThread = thread

        pollRunnable = Runnable {
            if (pendingLogin == null) {
                return@Runnable
            }
            // The Triple unpacks in declaration order: data, codeVerifier, listener.
            val (data, codeVerifier, listener) = pendingLogin!!
            // The start time goes to the listener, which logs the elapsed milliseconds of this
            // poll.
            val startTimeMillis = SystemClock.uptimeMillis()

            // Method 0 is Volley's GET. The uid, time and sign from the device-code data are sent
            // as parameters.
            val request =
                M115GetQrcodeStatusRequest(0, "https://qrcodeapi.115.com/get/status/", "",
                    arrayOf(Param("uid", data.uid), Param("time", data.time), Param("sign", data.sign)), arrayOf(),
                    CheckLoginStateListener(startTimeMillis, listener, this, data, codeVerifier))
            request.setTag(this)
            RequestManager.getInstance(this).addRequest(request)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // On API 26 and above the channel must exist before a notification can be posted on it;
        // creating an existing channel again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "check_login",
                getString(R.string.notification_check_login_name),
                NotificationManager.IMPORTANCE_LOW
            )
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)
        }
        // Tapping the notification opens the app's launch activity.
        val intent = PendingIntent.getActivity(
            this,
            0,
            packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "check_login")
            .setSmallIcon(R.drawable.ic_notification_white_24)
            .setLargeIcon(BitmapFactory.decodeResource(resources, applicationInfo.icon))
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setOngoing(false)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setContentIntent(intent)
            .setContentTitle(getString(R.string.notification_check_login_content))
            .setProgress(0, 0, true)

        // The special-use foreground type is passed from API 29 on; older versions get 0.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        } else {
            0
        }
        // If startForeground throws, the exception is only printed and the service keeps running
        // without foreground status.
        try {
            ServiceCompat.startForeground(this, R.id.notification_check_login, builder.build(), flag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // The notification is removed first. Quitting the looper then discards queued polls, and
        // cancelAll drops every request tagged with this service.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        handlerThread.looper.quit()
        RequestManager.getInstance(this).requestQueue?.cancelAll(this)
        super.onDestroy()
    }
}
