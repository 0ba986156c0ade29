package com.ps.net.httpdns.api

interface IExecutor {
    /** Runs task off the calling thread; taskName names it in logs. */
    fun execute(task: Runnable, taskName: String)
}
