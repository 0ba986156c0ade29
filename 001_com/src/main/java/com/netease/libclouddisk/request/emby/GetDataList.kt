/*
 * Reads the cached JSON file named key in the Emby directory and parses it as a list of EmbyItem.
 * It returns null on any failure and prints the stack trace for every failure except a missing
 * file.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import java.io.File
import java.io.FileNotFoundException

suspend inline fun getDataList(key: String): List<EmbyItem>? {
    try {
        return JsonHelper.fromJsonList(EmbyItem::class.java, File(EmbyDataStorage.getEmbyDir(), key).readText())
    } catch (e: Exception) {
        if (e !is FileNotFoundException) e.printStackTrace()
        return null
    }
}
