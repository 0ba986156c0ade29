package com.netease.briritec.service

/** A job of the scrape syncing service on its worker thread; kind 6, the only one, runs an upload. */
class TaskRunnable(private val kind: Int, private val service: ScrapeSyncingService) : Runnable {
    override fun run() {
        uploadCoroutine(service)
    }
}
