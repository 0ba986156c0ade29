/*
 * Buffers analytics events in a bounded in-memory queue and forwards them from one background
 * thread. logEvent stamps each record with the current wall-clock time and enqueues it. The sender
 * coroutine, started at construction, waits until startSending enables reporting, emits a launch
 * event, then drains the queue for good. Each record becomes an FCountEvent whose JSON params gain
 * uid, channel, oaid, session id and system type before it is handed to EventRepo.saveEventQueue.
 */
package com.netease.gpdd.fcount.repo

import android.os.SystemClock
import com.netease.gpdd.fcount.model.FCountEvent
import com.netease.gpdd.fcount.model.LogEventRecord
import com.netease.gpdd.fcount.util.Logger
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.min
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class LogEventRepo(
    val appKey: String,
    val uidProvider: () -> String?,
    val channelProvider: () -> String?,
    val oaidProvider: () -> String?,
    val sessionIdProvider: () -> String,
    val systemType: String,
) {
    /**
     * Capacity is 1024, but logEvent stops accepting at 992.
     */
    private val logEventQueue by lazy { LinkedBlockingQueue<LogEventRecord>(1024) }
    private val wakeChannel = Channel<Unit>(10)
    /**
     * One thread keeps events in queue order; the blocking take() below holds this thread
     * permanently.
     */
    private val eventSyncDispatcher by lazy { Executors.newFixedThreadPool(1).asCoroutineDispatcher() }

    init {
        startSender()
    }

    private fun startSender() {
        // Captured before launching, so the launch event reflects construction time rather than
        // when sending was enabled.
        val startTime = System.currentTimeMillis()
        FCountScope.launch(eventSyncDispatcher) {
            if (!EventRepo.reportToServerEnabled) {
                // Skipped entirely when reporting was already enabled before this coroutine ran.
                wakeChannel.receive() // wait until sending is started
            }
            delay(500)
            logEventImpl(
                "FLERKEN_launch_app",
                null,
                min(startTime, System.currentTimeMillis()),
            )
            while (true) {
                // take() will wait until the queue has data
                val record = logEventQueue.take()
                logEventImpl(record.name, record.params, record.tsMills)
            }
        }
    }


    fun logEvent(name: String, params: Map<String, Any?>?) {
        // New events are dropped silently once 992 are queued.
        if (logEventQueue.size >= 992) {
            return
        }
        logEventQueue.offer(
            LogEventRecord(
                name = name,
                params = params,
                tsMills = System.currentTimeMillis()
            )
        )
    }

    fun startSending() {
        EventRepo.reportToServerEnabled = true
        // trySend never suspends; the channel buffer keeps the signal even if the sender has not
        // reached receive() yet.
        wakeChannel.trySend(Unit)
    }

    private fun logEventImpl(name: String, params: Map<String, Any?>?, originatingTimeStamp: Long?) {
        Logger.debug {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = originatingTimeStamp ?: System.currentTimeMillis()
            val time = String.format(
                Locale.ROOT,
                "%d-%02d-%02d %02d:%02d:%02d.%03d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND),
            )
            "logEvent(name = $name, params = $params) @$time  NOW:${SystemClock.elapsedRealtimeNanos()} ns"
        }
        val fCountEvent = FCountEvent(
            uuid = UUID.randomUUID().toString(),
            appKey = appKey,
            eventName = name,
            eventParams = JSONObject(params ?: mapOf<String, Any?>()).apply {
                // Missing provider values become JSON null, and these keys overwrite any
                // same-named caller params.
                put("uid", uidProvider() ?: JSONObject.NULL)
                put("__channel", channelProvider() ?: JSONObject.NULL)
                put("__oaid", oaidProvider() ?: JSONObject.NULL)
                put("session_id", sessionIdProvider())
                put("__system_type", systemType)
            }.toString(),
            originatingTimeStamp = originatingTimeStamp
        )
        EventRepo.saveEventQueue.offer(fCountEvent)
    }

    companion object

}
