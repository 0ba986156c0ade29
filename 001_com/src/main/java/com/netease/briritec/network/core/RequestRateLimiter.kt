package com.netease.briritec.network.core

import android.net.Uri
import app.dispatch.DispatchLambda
import com.android.volley.Request
import com.netease.briritec.network.request.QPS
import com.netease.briritec.utils.SharedPref
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Sends requests to third-party hosts no faster than the config's third_request_rate allows: for
 * a host under a configured domain and a path matching a rule's path_regex, at most
 * max_request_count requests start within any interval (ms). Requests over the limit wait, in
 * order, until the window has room; requests no rule matches go out at once.
 */
object RequestRateLimiter {

    class PendingRequest(@JvmField val request: Request<*>, @JvmField val rule: QPS)

    private val pending = ArrayList<PendingRequest>()

    /** Start times of the requests sent under each rule, oldest first. */
    private val sent = HashMap<QPS, ArrayDeque<Long>>()

    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "RequestRateLimiter").apply { isDaemon = true } }

    fun addRequest(request: Request<*>) = enqueue(request)

    fun enqueue(request: Request<*>) {
        val rule = ruleFor(request.url)
        if (rule == null) {
            send(request)
            return
        }
        synchronized(this) {
            pending.add(PendingRequest(request, rule))
        }
        drain()
    }

    /** Drops the waiting requests tagged with tag and cancels the sent ones. */
    fun cancelAllRequests(tag: Any) {
        synchronized(this) {
            pending.removeAll { it.request.tag == tag }
        }
        RequestManager.getInstance(getAppContext()).requestQueue?.cancelAll(tag)
    }

    /** Drops one waiting request (matched by identity). */
    fun cancel(request: Request<*>) {
        synchronized(this) {
            pending.removeAll { DispatchLambda(17, request).invoke(it) as Boolean }
        }
    }

    private fun ruleFor(url: String?): QPS? {
        val uri = Uri.parse(url ?: return null)
        val host = uri.host ?: return null
        val rates = SharedPref.getConfig().thirdRequestRate ?: return null
        for ((domain, wrapper) in rates) {
            if (host != domain && !host.endsWith(".$domain")) continue
            val rule = wrapper.qpsList?.firstOrNull {
                it.isValid() && runCatching { it.pathRegex.toRegex().containsMatchIn(uri.path ?: "") }.getOrDefault(false)
            }
            if (rule != null) return rule
        }
        return null
    }

    /** Sends the waiting requests that fit their windows; schedules itself for the first that waits. */
    private fun drain() {
        val ready = ArrayList<Request<*>>()
        var waitMs = -1L
        synchronized(this) {
            val now = System.currentTimeMillis()
            val iterator = pending.iterator()
            while (iterator.hasNext()) {
                val p = iterator.next()
                val times = sent.getOrPut(p.rule) { ArrayDeque() }
                while (times.isNotEmpty() && now - times.first() >= p.rule.interval) {
                    times.removeFirst()
                }
                if (times.size < p.rule.maxRequestCount) {
                    times.addLast(now)
                    iterator.remove()
                    ready.add(p.request)
                } else {
                    val wait = times.first() + p.rule.interval - now
                    if (waitMs < 0 || wait < waitMs) waitMs = wait
                }
            }
        }
        ready.forEach { send(it) }
        if (waitMs >= 0) {
            scheduler.schedule({ drain() }, waitMs.coerceAtLeast(1), TimeUnit.MILLISECONDS)
        }
    }

    private fun send(request: Request<*>) {
        if (!request.isCanceled) {
            RequestManager.getInstance(getAppContext()).addRequest(request)
        }
    }
}
