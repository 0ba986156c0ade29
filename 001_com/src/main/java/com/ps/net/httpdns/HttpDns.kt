/*
 * Resolves a domain over HTTP. It first checks a shared cache, then runs one BaseHttpDnsTask per
 * DnsConfig and caches any valid response. queryDns blocks its caller: with one config the task
 * runs on the calling thread, and with several the tasks run on cacheStorage or on new threads
 * while the caller waits in runBlocking for a callback. Concurrent queries for the same domain are
 * tracked in executor.sequenceExecutor.map so that only the first query starts tasks. logger,
 * cacheStorage and dnsConfigs are global settings read on every query.
 */
package com.ps.net.httpdns

import com.ps.net.httpdns.api.IExecutor
import com.ps.net.httpdns.api.ILogger
import com.ps.net.httpdns.api.IHttpDns
import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import com.ps.net.httpdns.data.HttpDnsException
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse
import com.ps.net.httpdns.task.BaseHttpDnsTask
import com.ps.net.httpdns.task.QueryOneCallback
import com.ps.net.httpdns.task.QueryOneSequenceCallback
import com.ps.net.httpdns.task.TaskExecutor
import com.ps.net.httpdns.utils.DnsCacheImpl
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.suspendCoroutine

/**
 * Http 方式的 DNS 解析服务
 */
object HttpDns : IHttpDns {

    /**
     * When set, each parallel task is handed to it with its thread name; when null, each task gets
     * its own new Thread.
     */
    var cacheStorage: IExecutor? = null

    var logger: ILogger? = null

    /**
     * Its size picks the path in queryDns: with none, the query fails at once; with one, it runs
     * on the calling thread; with more, the tasks run in parallel.
     */
    var dnsConfigs: Array<DnsConfig> = arrayOf()

    val cache: DnsCacheImpl = DnsCacheImpl()

    internal val executor: TaskExecutor = TaskExecutor()

    var cacheTtl: Long = 600L

    /**
     * dns query is a sync method
     */
    override fun queryDns(
        domain: String,
        types: Array<String>,
    ): Result<HttpDnsResponse> {
        //先检查缓存
        val cached = synchronized(cache.cache) {
            // The lookup and validity check run under a lock on cache.cache, and only a valid
            // entry is returned from the cache.
            val res = cache.cache[domain]
            if (res?.isValid() == true) res else null
        }

        cached?.apply {
            logger?.logDebug("$domain from cached:$cached")
            return Result.success(this)
        }

        //drop the cached entry before querying
        cache.evict(domain)

        if (dnsConfigs.isEmpty()) {
            return Result.failure(HttpDnsException("$domain failed, without config"))
        }

        //single server: run the query on the current thread
        if (dnsConfigs.size == 1) {
            logger?.logDebug("querying:$domain")
            // This stays the "unknown" failure unless the callback runs during run(), so the
            // answer depends on the task reporting synchronously.
            var result = Result.failure<HttpDnsResponse>(HttpDnsException("unknown"))

            BaseHttpDnsTask.create(
                domain,
                types,
                dnsConfigs.first(),
                object : IHttpDnsTaskCallback {
                    override fun onTaskResult(
                        _result: Result<HttpDnsResponse>,
                        reportList: List<HttpDnsReport>?,
                    ) {
                        val response = _result.getOrNull()
                        if (response != null && response.isValid()) {
                            logger?.logInfo("$domain succeed:${_result.toString()}")
                            // Only valid responses are cached. A success with an invalid response
                            // becomes a failure whose message holds the reports and the raw
                            // result.
                            cache.store(domain, response)
                            result = Result.success(response)
                        } else {
                            val reason = "$domain failed:$reportList ${_result.toString()}"

                            logger?.logInfo(reason)
                            result = Result.failure(HttpDnsException(reason))
                        }
                    }
                },
            ).run()
            return result
        }

        //multiple servers: query all of them in parallel and wait for the result
        logger?.logDebug("querying:$domain")
        // Set by the callback on whichever thread reports, then returned after runBlocking ends.
        var result = Result.failure<HttpDnsResponse>(HttpDnsException("unknown"))

        runBlocking {
            // The calling thread stays blocked here until the continuation is resumed by the
            // callback below.
            suspendCoroutine<Result<HttpDnsResponse>> { continuation ->
                //register for query callback
                val callback = object : IHttpDnsTaskCallback {
                    override fun onTaskResult(
                        _result: Result<HttpDnsResponse>,
                        reportList: List<HttpDnsReport>?,
                    ) {
                        val response = _result.getOrNull()
                        if (response != null && response.isValid()) {
                            logger?.logInfo("$domain succeed:${_result.toString()}")
                            cache.store(domain, response)
                            result = Result.success(response)
                        } else {
                            // Unlike the single-server path, this message holds only the reports,
                            // not the raw result.
                            val reason = "$domain failed:$reportList"
                            logger?.logInfo(reason)
                            result = Result.failure(HttpDnsException(reason))
                        }

                        // Resumes the waiting query. A continuation may be resumed only once, so a
                        // second call of this callback would throw.
                        continuation.resumeWith(Result.success(result))
                    }
                }

                executor.sequenceExecutor.apply {
                    // only the first query of a domain starts the tasks, later ones just wait for it
                    val firstQuery = synchronized(this) {
                        // A key that is already present means another query for this domain is
                        // running, so this caller's callback joins that list and no tasks start.
                        // For example, when two threads query a.com at once, the first puts an
                        // empty list and launches the tasks, and the second adds its callback and
                        // waits.
                        if (map.containsKey(domain)) {
                            val callbackList = map[domain] ?: arrayListOf()
                            callbackList.add(callback)
                            map[domain] = callbackList
                            false
                        } else {
                            map[domain] = arrayListOf()
                            true
                        }
                    }

                    if (firstQuery) {
                        //wrap and execute external callback for each dns task
                        val oneCallback = QueryOneSequenceCallback(executor, domain, callback)

                        //wrap dnsTasks for each dns task
                        val tasks = arrayListOf<BaseHttpDnsTask>()
                        // Takes the total task count and the tasks list. The list is filled before
                        // any task starts, so it is complete by the time any task can report.
                        val callbacks = QueryOneCallback(
                            tasks,
                            oneCallback,
                            dnsConfigs.size,
                        )
                        val dnsTasks = dnsConfigs.map {
                            BaseHttpDnsTask.create(
                                domain,
                                types,
                                it,
                                callbacks,
                            )
                        }
                        tasks.addAll(dnsTasks)

                        // execute task
                        tasks.forEach {
                            // For a task on EmptyDnsConfig querying a.com, this gives
                            // "HttpDns_a.com_empty".
                            val threadName = "HttpDns_${it.domain}_${it.cfg.name}"
                            // With cacheStorage set, the task runs through its execute; otherwise
                            // the run branch starts a fresh thread for this task.
                            cacheStorage?.apply {
                                execute(it, threadName)
                            } ?: run {
                                logger?.logDebug("sync: new Thread $threadName")
                                Thread(
                                    it,
                                    threadName,
                                ).start()
                            }
                        }
                    }
                }
            }
        }
        return result
    }
}
