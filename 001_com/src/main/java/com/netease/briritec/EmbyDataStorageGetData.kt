/*
 * Reads a cached key back as one object of type T parsed from its JSON.
 */
package com.netease.briritec

import com.netease.briritec.utils.JsonHelper
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inline and reified so T::class.java is known at runtime.
 */
suspend inline fun <reified T> EmbyDataStorage.getData(key: String): T? {

    return withContext(Dispatchers.IO) {
        try {
            val file = File(EmbyDataStorage.getEmbyDir(), key)
            val json = file.readText()
            JsonHelper.fromJsonClass(T::class.java, json) as T?
        } catch (e: Exception) {
            // A missing file is silent; any other error, parse errors included, is printed, and
            // both give null.
            if (e !is FileNotFoundException) {
                e.printStackTrace()
            }
            null
        }
    }
}
