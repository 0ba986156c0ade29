/*
 * Reads a cached key back as List<T>, using Moshi's Types to build the List-of-T type for parsing.
 */
package com.netease.briritec

import com.netease.briritec.utils.JsonHelper
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A call without a type argument resolves to the EmbyItem member of the same name, since members
 * win over extensions.
 */
suspend inline fun <reified T> EmbyDataStorage.getDataList(key: String): List<T>? {
    return withContext(Dispatchers.IO) {
        try {
            val file = File(EmbyDataStorage.getEmbyDir(), key)
            val json = file.readText()
            // Unchecked: the result's element type depends on the adapter chosen for the built
            // type.
            @Suppress("UNCHECKED_CAST")
            JsonHelper.fromJsonType(json, com.squareup.moshi.Types.newParameterizedType(List::class.java, T::class.java)) as List<T>?
        } catch (e: Exception) {
            if (e !is FileNotFoundException) {
                e.printStackTrace()
            }
            null
        }
    }
}
