/*
 * Defines the common contract for a media file from any source, along with helpers that rebuild
 * one from JSON. fromJsonObject picks the concrete class from Source.sourceClasses by the JSON
 * "type" field and passes the text to JsonHelper. Both parse helpers log any failure and return
 * null instead of throwing.
 */
package com.netease.briritec

import android.os.Parcelable
import com.netease.briritec.utils.JsonHelper
import logging.AppLogger
import org.json.JSONObject
import java.util.Locale

interface MediaFile : Parcelable {

    val videoWidth: Int
    val videoHeight: Int

    val duration: Long

    val displayPath: String
    val displayName: String
    val posterUrl: String?
    fun getUrl(source: Source): String?

    val mediaType: String

    val driveUserId: String
    val driveId: String
    val sourceType: String
    val fileId: String
    val uri: String

    val fileSize: Long
    val md5: String?

    val isVideo: Boolean
    val isFolder: Boolean
    val isEncrypted: Boolean
    fun toJson(): String

    var rawInfo: Any?

    val extraInfo: String

    companion object {

        fun fromJson(jsonString: String): MediaFile? {
            return try {
                fromJsonObject(JSONObject(jsonString))
            } catch (t: Throwable) {
                AppLogger.d("EXCEPTION", t.stackTraceToString())
                null
            }
        }

        /** 按 type 字段找到对应的实现类再解析 */
        fun fromJsonObject(json: JSONObject): MediaFile? {
            return try {
                // A type with no entry makes the !! throw, and the catch turns that into null like
                // any other parse error.
                JsonHelper.fromJson(
                    Source.sourceClasses[json.optString("type")]?.second!!,
                    json.toString()
                ) as MediaFile
            } catch (t: Throwable) {
                AppLogger.d("EXCEPTION", t.stackTraceToString())
                AppLogger.e("MediaFile", "fromJsonObject failed: $json")
                null
            }
        }

        private val SUBTITLE_EXTENSIONS: Set<String> = setOf("ass", "srt")
        /**
         * Matching ignores case under the default locale, so "a.SRT" counts; a bare "srt" does
         * not, because the dot is required.
         */
        fun isSubtitleFile(path: String?): Boolean {
            if (path.isNullOrEmpty()) return false
            return SUBTITLE_EXTENSIONS.any { path.lowercase(Locale.getDefault()).endsWith(".$it") }
        }
    }
}
