/*
 * Defines what every file storage backend must offer: opening, login, browsing, downloading and
 * renaming, each reporting through callbacks, and being Parcelable so instances can be handed
 * between Android components. The companion maps a "type" string to a concrete Source class and
 * rebuilds a Source from JSON, returning null rather than throwing when the text or type is bad.
 * Display names come from string resources, read through an application context that is fetched
 * reflectively on first use.
 */
package com.netease.briritec

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.ResultCallback
import e0.getStackTraceString
import ia.AppLogger
import org.json.JSONException
import org.json.JSONObject
import s9.SourceCallback
import t9.DownloadCallback
import t9.RenameCallback
import za.ListCallback

interface Source : Parcelable {
    fun type(): String
    val sourceId: String
    val name: String
    val displayName: String
    val rootPath: String
    val accessToken: String?
    val totalSize: Long

    fun open(callback: SourceCallback)

    fun login(callback: ResultCallback<Source>)

    fun getFileByUri(uri: Uri, callback: ResultCallback<MediaFile>)

    /**
     * The timeout default is the current time in milliseconds at the call, a point in time rather
     * than a duration.
     */
    fun listFiles(
        allFileNames: ArrayList<MediaFile>,
        returnDir: Boolean = true,
        timeout: Long = System.currentTimeMillis()
    ): List<MediaFile>

    fun fetchChildren(
        mediaFileFolder: MediaFile,
        callback: ListCallback<List<MediaFile>>,
        depth: Int = 5,
        timeout: Long = System.currentTimeMillis(),
    )

    fun download(mediaFile: MediaFile, callback: DownloadCallback)

    fun rename(mediaFile: MediaFile, newName: String, callback: RenameCallback)

    fun disconnect()

    fun defaultSort(): Int
    fun sortOrder(): Int
    fun hideSuffix(mediaFile: MediaFile): Boolean

    companion object {
        // source type -> (source class, media file class)
        private val sourceClasses: Map<String, Pair<Class<out Source>, Class<out MediaFile>>> = mapOf(
            "baidudrive" to Pair(
                BaiduDiskSource::class.java, BaiduMediaFile::class.java
            ),

            "alidrive" to Pair(
                AliDiskSource::class.java, AliMediaFile::class.java
            ),
            "webdav" to Pair(
                WebDAVSource::class.java, WebDAVMediaFile::class.java
            )
        )

        // Application context obtained reflectively from ActivityThread
        private val appContext: Context by lazy {
            // Runs on first access, and the IllegalStateException reaches whoever called
            // getSourceName.
            try {
                @SuppressLint("PrivateApi")
                val c = Class.forName("android.app.ActivityThread")
                c.getMethod("currentApplication").invoke(null) as Context
            } catch (e: Exception) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
        }

        /**
         * All three strings are resolved on every call; an unknown type such as "ftp" gives "".
         */
        fun getSourceName(sourceType: String): String = mapOf(
            "alidrive" to appContext.getString(R.string.ali_drive),
            "baidudrive" to appContext.getString(R.string.baidu_drive),
            "webdav" to appContext.getString(R.string.webdav_drive),
        )[sourceType] ?: ""

        fun parse(source: String): Source? {
            try {
                // Only JSON syntax errors are caught here, because fromJson already turns every
                // other failure into null.
                return fromJson(JSONObject(source))
            } catch (e: JSONException) {
                AppLogger.e("EXCEPTION", e.getStackTraceString())
            }

            return null
        }

        fun fromJson(json: JSONObject): Source? {
            return try {
                // A missing or unknown "type" yields an empty string and no map entry, so !!
                // throws and the catch returns null; "webdav" selects WebDAVSource, which is then
                // built from the whole JSON text.
                JsonHelper.fromJson(
                    sourceClasses[
                        json.optString("type")
                    ]?.first!!, json.toString()
                ) as Source
            } catch (e: Throwable) {
                AppLogger.e("EXCEPTION", e.getStackTraceString())
                AppLogger.w("Source", "fromJsonString failed: $json")
                null
            }
        }
    }
}
