package com.netease.briritec.event

/**
 * Posted when the sources list has been settled: after a sync with the server (fullSync is true
 * only when the sources were loaded and saved; failures and an empty session post all false), or
 * after a source was deleted (deleteSource, with embySourceChanged for an Emby-family source).
 * The Java sync task passes the flags positionally in this order.
 */
class SourcesSyncFinishedEvent(
    val fullSync: Boolean = false,
    val deleteSource: Boolean = false,
    val embySourceChanged: Boolean = false,
)
