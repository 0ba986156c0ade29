/*
 * Reads a list of EmbyItem from the JSON file named by key in the Emby storage directory and
 * returns null on any exception; a missing file gives null without printing a stack trace.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import java.io.File
import java.io.FileNotFoundException

fun readEmbyItem(key: String): List<EmbyItem>? {
    return try {
        val dir = EmbyDataStorage.getEmbyDir()
        val jsonFile = File(dir, key)
        JsonHelper.fromJsonList(EmbyItem::class.java, jsonFile.readText())
    } catch (e: java.lang.Exception) {
        if (e !is FileNotFoundException) {
            e.printStackTrace()
        }
        null
    }
}
