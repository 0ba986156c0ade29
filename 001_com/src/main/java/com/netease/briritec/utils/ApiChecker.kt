package com.netease.briritec.utils

object ApiChecker {
    /**
     * Read-only and initialised here, so it is always zero.
     */
    val version = 0
}
