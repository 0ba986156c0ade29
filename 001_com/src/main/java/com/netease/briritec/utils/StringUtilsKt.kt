/*
 * Adds String extensions that Java can call. One takes the text after the last dot as an
 * extension. The other returns an MD5 string, or the hashCode as text if MD5Utils returns null.
 */
@file:JvmName("StringUtilsKt")

package com.netease.briritec.utils

import com.ps.framework.utils.MD5Utils

@JvmName("getFileExtension")
fun String.getFileExtension(): String? {
    val start = lastIndexOf(".") + 1
    if (start > 0) {
        return substring(start)
    }
    return null
}

@JvmName("md5OrHash")
fun String.md5OrHash(): String {
    return MD5Utils.md5(this)
        ?: run {
            hashCode().toString()
        }
}
