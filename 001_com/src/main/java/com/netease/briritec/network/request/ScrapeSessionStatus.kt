package com.netease.briritec.network.request

/** Names of the scrape session stages that CommitVideoBatchRequest sends as its status, for logs. */
object ScrapeSessionStatus {
    fun statusName(status: Int): String = when (status) {
        1 -> "ADD"
        2 -> "ADDING"
        3 -> "ADDED"
        4 -> "ABORT"
        else -> status.toString()
    }
}
