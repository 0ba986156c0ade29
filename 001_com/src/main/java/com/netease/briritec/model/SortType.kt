/*
 * Declares the allowed sort-type strings as constants for the Android StringDef annotation, so
 * lint checks the arguments it annotates, and isValid checks strings at runtime.
 */
package com.netease.briritec.model

import androidx.annotation.StringDef

@StringDef(
    SortType.VOTE,
    SortType.MEDIA_NAME,
    SortType.ADDED_TIMESTAMP,
    SortType.RELEASE_YEAR,
    SortType.UPDATE_TIMESTAMP,
)
/**
 * SOURCE retention keeps the annotation out of compiled code, so isValid is the only check at
 * runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SortType {
    companion object {
        const val VOTE = "vote"
        const val MEDIA_NAME = "media_name"
        const val ADDED_TIMESTAMP = "added_timestamp"
        const val RELEASE_YEAR = "release_year"
        const val UPDATE_TIMESTAMP = "update_timestamp"

        // check string is valid or not
        private val supportedList =
            arrayOf(
                ADDED_TIMESTAMP,
                MEDIA_NAME,
                RELEASE_YEAR,
                UPDATE_TIMESTAMP,
                VOTE,
            )

        /**
         * Exact, case-sensitive match against the five constants, so "Vote" returns false.
         */
        fun isValid(
            @SortType type: String,
        ): Boolean = supportedList.contains(type)
    }
}
