@file:JvmName("M139DiskSourceKt")

package com.netease.briritec.source

/**
 * Notified expired user ids, avoid notify multi times.
 */
val notifiedExpiredUserIds = arrayListOf<String>()
