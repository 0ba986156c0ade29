/*
 * Finds the first removable storage volume with a known path and returns its path and description.
 * It reads the volume list through StorageManager's getVolumeList by reflection. Each accessor is
 * looked up separately and left null if absent, so every volume can fall back between methods and
 * fields. Any failure outside those lookups makes the whole call return null.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.storage.StorageManager
import com.netease.briritec.log.Ln
import java.io.File
import java.lang.reflect.Array
import java.lang.reflect.Field
import java.lang.reflect.Method

object UsbUtils {
    @SuppressLint("DiscouragedPrivateApi")
    fun findRemovableVolume(context: Context): Pair<String, String>? {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return try {
            // Only getVolumeList and the StorageVolume class are required; if either is missing,
            // the outer catch returns null.
            val sStorageVolumeClz = Class.forName("android.os.storage.StorageVolume")
            val getVolumeList = storageManager.javaClass.getMethod("getVolumeList")
            var getPath: Method? = null
            try {
                getPath = sStorageVolumeClz.getMethod("getPath")
            } catch (_: Throwable) {
            }
            var getDirectory: Method? = null
            try {
                getDirectory = sStorageVolumeClz.getMethod("getDirectory")
            } catch (_: Throwable) {
            }
            var mPath: Field? = null
            try {
                mPath = sStorageVolumeClz.getDeclaredField("mPath")
            } catch (_: Throwable) {
            }
            mPath?.isAccessible = true
            var mDescription: Field? = null
            try {
                mDescription = sStorageVolumeClz.getDeclaredField("mDescription")
            } catch (_: Throwable) {
            }
            mDescription?.isAccessible = true
            var getDescription: Method? = null
            try {
                getDescription = sStorageVolumeClz.getMethod("getDescription", Context::class.java)
            } catch (_: Throwable) {
            }

            var isRemovableMethod: Method? = null
            try {
                isRemovableMethod = sStorageVolumeClz.getMethod("isRemovable")
            } catch (_: Throwable) {
            }

            val result: Any? = getVolumeList.invoke(storageManager)
            val length = Array.getLength(result)
            var path: Pair<String, String>? = null
            for (i in 0 until length) {
                val unit = Array.get(result, i)
                var pathFile: String? = null
                var pathFieldFile: File? = null

                // Path order: getDirectory() as an absolute path, then the mPath File, then
                // getPath(), then an empty string, which never qualifies below.
                pathFile = (getDirectory?.invoke(unit) as? File)?.absolutePath

                if (pathFile == null) {
                    pathFieldFile = mPath?.get(unit) as? File
                    pathFile = pathFieldFile?.path ?: getPath?.invoke(unit) as? String ?: ""
                }

                var description: String? = null

                // Description order: getDescription(context), then the mDescription field, then an
                // empty string.
                description = getDescription?.invoke(unit, context) as? String
                if (description == null) {
                    description = mDescription?.get(unit) as? String ?: ""
                }

                // Without isRemovable, the volume counts as not removable, and a non-Boolean
                // result never equals true.
                var isRemovable = isRemovableMethod?.invoke(unit) ?: false

                Ln.logError("UsbUtils", "ext$i: $unit path:$pathFile desc:$description removable:$isRemovable")

                // The loop keeps going after a match, but the path == null check keeps the first
                // one. For example, if volume 0 is not removable and volumes 1 and 2 are removable
                // with non-empty paths, volume 1 is returned.
                if (pathFile.isNotEmpty() && isRemovable == true && path == null) {
                    path = Pair(pathFile, description)
                }
            }
            path
        } catch (e: Throwable) {
            ContextUtils.logException(e)
            null
        }
    }
}
