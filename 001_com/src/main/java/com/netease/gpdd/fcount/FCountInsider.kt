package com.netease.gpdd.fcount

object FCountInsider {

    /**
     * Null means no override is set. Any thread may read or write it.
     */
    var sessionOverride: String? = null

    /** The app's process name when the app knows it; the database name is derived from it. */
    var processName: String? = null

}
