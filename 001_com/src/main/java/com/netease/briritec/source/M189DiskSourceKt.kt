/*
 * Declares two public top-level mutable lists of strings, shared program-wide.
 */
@file:JvmName("M189DiskSourceKt")

package com.netease.briritec.source

val authExpiredIds = ArrayList<String>()
val expiryWarnedIds = ArrayList<String>()
