package com.netease.briritec.utils

object ApiChecker {
    /**
     * Read-only and initialised here, so it is always zero.
     */
    val version = 0
    
    /**
     * Checks a decoded response body against the given check version. Version 0, the only one
     * there is, checks nothing.
     */
    fun before(url: String, headers: Map<String, String>, body: String, version: Int) {
    }
}
