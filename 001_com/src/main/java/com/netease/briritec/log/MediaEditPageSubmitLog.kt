/*
 * Builds the media_editpage_submit event for an edit page's submit of a media item's files. The
 * primary constructor logs the file counts and the media type before and after the edit, with the
 * after value worked out by mediaTypeAfter. The companion's two invoke forms build plain EventLog
 * objects under the same event name. Missing error fields become null entries in the array, and
 * every form passes true as the last EventLog argument.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.MediaType

/**
 * media_type_before names mediaType as given. media_type_after is derived from the counts and
 * typeCode.
 */
class MediaEditPageSubmitLog(
    submitResult: Boolean,
    errorCode: Int?,
    errorMessage: String?,
    editFileCount: Int,
    changeFileCount: Int,
    remainFileCount: Int,
    otherFileCount: Int,
    mediaType: Int,
    typeCode: Int,
) : EventLog(
    "media_editpage_submit",
    arrayOf(
        "submit_result" to submitResult,
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
        "edit_file_count" to editFileCount,
        "change_file_count" to changeFileCount,
        "remain_file_count" to remainFileCount,
        "other_file_count" to otherFileCount,
        "media_type_before" to MediaType.getName(mediaType),
        "media_type_after" to mediaTypeAfter(
            editFileCount,
            changeFileCount,
            remainFileCount,
            otherFileCount,
            mediaType,
            typeCode
        ),
    ),
    true,
) {
    companion object {
        /**
         * The match screen's form of the same event: the submit result with the matched season, its episode
         * range and the media type before and after the match.
         */
        operator fun invoke(
            success: Boolean,
            code: Int?,
            errorMessage: String?,
            seasonNumber: Int?,
            startEpisodeNumber: Int?,
            endEpisodeNumber: Int?,
            totalEpisodes: Int?,
            currentMediaType: Int,
            matchedMediaType: Int,
        ) = EventLog(
            "media_editpage_submit",
            arrayOf(
                "submit_result" to success,
                code?.let { "error_code" to it },
                errorMessage?.let { "error_message" to it },
                seasonNumber?.let { "season_number" to it },
                startEpisodeNumber?.let { "start_episode_number" to it },
                endEpisodeNumber?.let { "end_episode_number" to it },
                totalEpisodes?.let { "total_episodes" to it },
                "media_type_before" to MediaType.getName(currentMediaType),
                "media_type_after" to MediaType.getName(matchedMediaType),
            ),
            true,
        )

        /** A submit that failed before any count is known (commit of files to "other"). */
        operator fun invoke(success: Boolean, errCode: Int? = null, errMsg: String? = null) = EventLog(
            "media_editpage_submit",
            arrayOf("submit_result" to success, errCode?.let { "error_code" to it }, errMsg?.let { "error_message" to it }),
            true,
        )

        /**
         * Works out the type names after the edit from the type before it and from which file
         * groups were changed, kept or moved to other. Example: mediaType 2, changeFileCount 1,
         * remainFileCount 1, otherFileCount 1 and typeCode 3 put 3, 2 and 1 in the set. The result
         * is the names of 2, 3 and 1, joined by underscores.
         */
        private fun mediaTypeAfter(
            editFileCount: Int,
            changeFileCount: Int,
            remainFileCount: Int,
            otherFileCount: Int,
            mediaType: Int,
            typeCode: Int
        ): String {
            if (editFileCount == 0) {
                // 资源类型未改变
                return MediaType.getName(mediaType)
            }
            val mediaTypeList = mutableListOf<Int>()
            // The set drops repeats, so a name appears at most once. This happens, for instance,
            // when typeCode equals mediaType and there are both changed and kept files.
            val hashSet = hashSetOf<Int>()
            // A mediaType other than 1, 2 or 3 adds nothing, so the joined result is empty.
            when (mediaType) {
                1 -> {
                    // Any remaining or other files keep type 1; otherwise the result takes typeCode.
                    if (remainFileCount > 0 || otherFileCount > 0) {
                        hashSet.add(1)
                    } else {
                        hashSet.add(typeCode)
                    }
                }
                // Each non-empty group adds its own type: changed files add typeCode, kept files
                // add mediaType and other files add 1.
                2, 3 -> {
                    if (changeFileCount > 0) {
                        hashSet.add(typeCode)
                    }
                    if (remainFileCount > 0) {
                        hashSet.add(mediaType)
                    }
                    if (otherFileCount > 0) {
                        hashSet.add(1)
                    }
                }
            }
            // 按固定顺序拼接类型名称
            if (hashSet.contains(2)) {
                mediaTypeList.add(2)
            }
            if (hashSet.contains(3)) {
                mediaTypeList.add(3)
            }
            if (hashSet.contains(1)) {
                mediaTypeList.add(1)
            }
            return mediaTypeList.joinToString("_") { MediaType.getName(it) }
        }
    }
}
