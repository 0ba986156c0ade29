/*
 * Batches log events and posts them as one JSON body to the client logs endpoint. log emits each
 * event from an IO coroutine, and the single collector started in init queues it and flushes. A
 * flush sends the pending events together with any earlier failed ones, and keeps them for the
 * next flush when the reply is not 200.
 */
package com.velrezo.feedback.log

import com.velrezo.feedback.FeedbackRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object EventLogger {

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * With no buffer or replay, an emit is dropped if nobody is subscribed; otherwise it suspends
     * until the collector takes the event.
     */
    private val eventFlow =
        MutableSharedFlow<Event>(extraBufferCapacity = 0)

    private val pendingEvents = mutableListOf<Event>()
    private val retryEvents = mutableListOf<Event>()

    init {
        // Starting undispatched lets the collector subscribe before init returns, so early log
        // calls do not emit into an empty flow.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Each event is queued; the collector then sends everything still pending
            eventFlow.map { event ->
                pendingEvents.add(event)
                pendingEvents
            }.collect {
                flushLogs()
            }
        }
    }

    fun log(event: Event) {
        scope.launch {
            eventFlow.emit(event)
        }
    }

    private suspend fun flushLogs() {
        val eventsToSend = synchronized(pendingEvents) {
            // Example: with two events waiting for retry and one new pending event, the retry list
            // grows to three, and that same list is sent.
            if (retryEvents.isNotEmpty()) {
                retryEvents.addAll(pendingEvents.toList())
            }
            val events = if (retryEvents.isNotEmpty()) {
                retryEvents
            } else {
                pendingEvents.toList()
            }
            pendingEvents.clear()
            events
        }

        if (eventsToSend.isEmpty()) return

        val clientConfig = eventsToSend.first().clientConfig
        val feedback = FeedbackEvent(eventsToSend)
        val body = JSONObject().apply {
            val headers = JSONObject()
            for ((key, value) in FeedbackRequest.buildHeaders(clientConfig, null)) {
                headers.put(key, value)
            }
            put("logs", JSONArray().apply {
                for (event in feedback.events) {
                    put(event.toJson())
                }
            })
            put("extra", headers)
        }
        val resp = FeedbackRequest.post(
            clientConfig,
            "/v1/product/client_logs/",
            body.toString().toByteArray(Charsets.UTF_8).inputStream()
        )
        if (resp.statusCode != 200) {
            // Events taken from the retry list are already in it
            if (eventsToSend !== retryEvents) {
                retryEvents.addAll(eventsToSend)
            }
        } else {
            if (retryEvents.isNotEmpty()) {
                retryEvents.clear()
            }
        }
    }
}
