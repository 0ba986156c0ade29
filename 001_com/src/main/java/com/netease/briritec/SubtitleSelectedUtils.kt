/*
 * Records a subtitle choice as one encoded string in AppDatabase. The key is the file id or path,
 * and for TV entries the same string is also stored under tmdbId. updateDbValueByDbId builds the
 * string with buildDbValue and writes it on a background IO coroutine. getDbValueByDbId reads it
 * synchronously on the caller's thread.
 */
package com.netease.briritec

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.SubtitleSelectedInfo
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope

object SubtitleSelectedUtils {
    fun updateDbValueByDbId(
        isTV: Boolean,
        isBuiltIn: Boolean,
        isAi: Boolean,
        fileId: String?,
        filePath: String?,
        tmdbId: String?,
        subtitleId: Int,
        subtitleDesc: String?,
        subtitleExternalUri: String?,
        subtitleExternalUriLast: String?
    ) {
        Ln.logWarning("SubtitleSelectedUtils", "updateDbValueByDbId, isTV: $isTV, isBuiltIn: $isBuiltIn, isAi: $isAi, fileId: $fileId, filePath: $filePath, tmdbId: $tmdbId, subtitleId: $subtitleId, subtitleDesc: $subtitleDesc, subtitleExternalUriLast: $subtitleExternalUriLast, subtitleExternalUri: $subtitleExternalUri")
        // Nothing is written when both keys are null or empty. Otherwise the insert runs on an IO
        // coroutine, so this call returns before the row is saved.
        if (fileId.isNullOrEmpty() && filePath.isNullOrEmpty()) {
            return
        }
        GlobalScope.launchIO {
            val dbValue = buildDbValue(subtitleDesc, subtitleId, subtitleExternalUriLast, isBuiltIn, isAi)
            // Only the external branch of buildDbValue can yield an empty string, when
            // subtitleExternalUriLast is null or empty. subtitleExternalUri is only logged and
            // never stored.
            if (dbValue.isEmpty()) {
                return@launchIO
            }
            // The key is fileId unless it is blank; then filePath is used, or "" if filePath is
            // null.
            AppDatabase.getInstance().getSubtitleSelectedDao().insert(SubtitleSelectedInfo(
                if (fileId.isNullOrBlank()) (filePath ?: "") else fileId,
                dbValue
            ))
            if (isTV) {
                if (tmdbId.isNullOrEmpty()) {
                    return@launchIO
                }
                AppDatabase.getInstance().getSubtitleSelectedDao().insert(SubtitleSelectedInfo(
                    tmdbId,
                    dbValue
                ))
            }
        }
    }

    fun getDbValueByDbId(dbId: String?): String? {
        if (dbId.isNullOrEmpty()) {
            return null
        }
        val dbValue = AppDatabase.getInstance().getSubtitleSelectedDao().findSubtitle(dbId)
        Ln.logWarning("SubtitleSelectedUtils", "getDbValueByDbId, id: $dbId, dbValue: $dbValue")
        return dbValue
    }

    fun buildDbValue(
        subtitleDesc: String?,
        subtitleId: Int,
        subtitleExternalUriLast: String?,
        isBuiltIn: Boolean,
        isAi: Boolean
    ): String {
        // isBuiltIn takes precedence over isAi. Built-in id 2 with desc "English" gives
        // "BUILT_IN2-English", and with a null desc it gives "BUILT_IN2-". The AI branch writes a
        // null desc as the text "null".
        if (isBuiltIn) {
            return "BUILT_IN$subtitleId-${subtitleDesc ?: ""}"
        } else if (isAi) {
            return "BAIDU_AI$subtitleDesc"
        } else {
            return subtitleExternalUriLast ?: ""
        }
    }
}
