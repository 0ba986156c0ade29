/*
 * Caches Emby data as JSON files named by key in an "emby" folder under the app cache dir. Every
 * call reaches that folder through getEmbyDir. saveData writes a value there, and getDataList
 * reads a list back as EmbyItem. removeData deletes one key, and removeRelatedData deletes every
 * key ending in a user id.
 */
package com.netease.briritec

import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.getAppContext
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EmbyDataStorage {
    @JvmStatic
    fun getEmbyDir(): File {
        val dir = File(getAppContext().cacheDir, "emby")
        // The folder is created on each access and the result is ignored, so an existing folder is
        // fine.
        dir.mkdirs()
        return dir
    }

    @JvmStatic
    suspend fun removeData(key: String) {
        withContext(Dispatchers.IO) {
            File(getEmbyDir(), key).delete()
        }
    }

    @JvmStatic
    suspend fun removeRelatedData(embyUserId: String): Unit? =
        withContext(Dispatchers.IO) {
            // Deletes the cached files that belong to the given Emby user
            getEmbyDir().listFiles(FilenameFilter { _, name -> name.endsWith(embyUserId) })?.forEach {
                it.delete()
            }
        }

    /** The item list saveData stored under key; null when there is none. */
    @JvmStatic
    suspend fun getDataList(key: String): List<EmbyItem>? =
        withContext(Dispatchers.IO) {
            val file = File(getEmbyDir(), key)
            // A missing key gives null; a parse error is not caught here and reaches the caller.
            if (file.isFile) JsonHelper.fromJsonList<EmbyItem>(EmbyItem::class.java, file.readText()) else null
        }

    @JvmStatic
    suspend fun saveData(key: String, data: Any) {
        withContext(Dispatchers.IO) {
            val file = File(getEmbyDir(), key)
            // Any write failure is logged and swallowed, so the caller cannot tell that the save
            // failed.
            runCatching {
                file.parentFile?.mkdirs()
                file.createNewFile()
                // Lists, arrays and sets go through toJsonList; anything else, such as a Map, is
                // written with its runtime class.
                if (data is List<*> || data is Array<*> || data is Set<*>) {
                    val json = JsonHelper.toJsonList(data)
                    file.writeText(json)
                } else {
                    file.writeText(JsonHelper.toJsonWithType(data, data.javaClass))
                }
            }.onFailure {
                ContextUtils.logException(it)
            }
        }
    }

}
