package com.netease.gpdd.fcount

object FCountInsider {

    /**
     * Null means no override is set. Any thread may read or write it.
     */
    var sessionOverride: String? = null

}
