/*
 * Keeps the audio track chosen for a file in the database table reached through
 * getAudioSelectedDao. composeKey builds the stored text from the track's id and description.
 * updateDbValueByDbId writes it under the file id, or the file path when there is no id, and for
 * TV also under tmdbId. getDbValueByDbId reads the text back by any of those ids.
 */
package com.netease.briritec

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.AudioSelectedInfo
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope

object AudioSelectedUtils {

    @JvmStatic
    fun composeKey(audioId: Int, audioDesc: String?): String {
        // Audio id 3 with "English" gives "3-English"; a null description gives "3-", so both
        // parts stay recoverable before the dash.
        return "$audioId-${audioDesc ?: ""}"
    }

    @JvmStatic
    fun getDbValueByDbId(id: String?): String? {
        // A null or empty id returns null without a database query.
        if (id.isNullOrEmpty()) {
            return null
        }
        val dbValue = AppDatabase.getInstance().getAudioSelectedDao().getAudioById(id)
        Ln.w("AudioSelectedUtils", "getDbValueByDbId, id: $id, dbValue: $dbValue")
        return dbValue
    }

    @JvmStatic
    fun updateDbValueByDbId(
        audioId: Int,
        fileId: String?,
        filePath: String?,
        tmdbId: String?,
        audioDesc: String?,
        isTV: Boolean,
    ) {
        val log = "updateDbValueByDbId, isTV: $isTV, fileId: $fileId, filePath: $filePath, tmdbId: $tmdbId, audioId: $audioId, audioDesc: $audioDesc"
        Ln.e("AudioSelectedUtils", log)
        // With neither a file id nor a path there is no key, so nothing is written, not even the
        // tmdbId row.
        if (fileId.isNullOrEmpty() && filePath.isNullOrEmpty()) {
            return
        }
        // A blank but non-empty file id passes the check above but is still replaced by the path
        // in the row below.
        GlobalScope.launchIO {
            // The file id is the key; the file path stands in when there is no id
            AppDatabase.getInstance().getAudioSelectedDao().insert(
                AudioSelectedInfo(
                    id = if (fileId.isNullOrBlank()) (filePath ?: "") else fileId,
                    audio = composeKey(audioId, audioDesc),
                ),
            )

            if (isTV) {
                // Without a tmdbId only the file row is written and the coroutine ends here.
                if (tmdbId.isNullOrEmpty()) {
                    return@launchIO
                }
                AppDatabase.getInstance().getAudioSelectedDao().insert(
                    AudioSelectedInfo(
                        id = tmdbId,
                        audio = composeKey(audioId, audioDesc),
                    ),
                )
            }
        }
    }
}
