/*
 * Holds the table that turns internal platform keys into the names reported by the platform and
 * play events. Keys not in the table are sent as empty by each caller.
 */
@file:JvmName("PlayFailLogKt")

package com.netease.briritec.log

/**
 * The table maps two keys, local and local_download, to the same name, so reports cannot tell them
 * apart.
 */
val platformNames = mapOf(
    "baidudrive" to "baidu",
    "alidrive" to "ali",
    "webdav" to "webdav",
    "smb" to "smb",
    "local" to "local",
    "local_download" to "local",
    "m139drive" to "m139",
    "m123drive" to "m123",
    "emby" to "emby",
    "jellyfin" to "jellyfin",
    "fnos" to "fnos",
    "zspace" to "zspace",
    "m189drive" to "m189",
    "m115drive" to "m115",
    "wopan" to "wopan",
    "guangya" to "guangya",
)
