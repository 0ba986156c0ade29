package com.netease.gpdd.fcount.util

internal class SessionTask(private val watcher: LifeCycleWatcher, private val kind: Int) :
    Runnable {
    override fun run() {
        // Kind 0 clears the name; any other kind starts a new session when no name is set.
        if (kind == 0) {
            watcher.pageNameHandler("")
        } else if (watcher.nameSupplier().isEmpty()) {
            // Repeated runs keep the first id, because later runs see a non-empty name.
            watcher.pageNameHandler(Session.sessionId())
        }
    }
}
