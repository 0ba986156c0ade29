/*
 * Lists the allowed integer media kinds as a source-retained IntDef, with helpers that check a raw
 * value and map it to a name string.
 */
package com.netease.briritec.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention.SOURCE

@Retention(SOURCE)
@IntDef(MediaType.OTHER, MediaType.MOVIE, MediaType.SERIES, MediaType.SERIES_SEASON)
annotation class MediaType {

    companion object {
        const val OTHER = 1//其他
        const val MOVIE = 2//电影
        const val SERIES = 3//系列剧
        const val SERIES_SEASON = 4//系列剧季
        private val supportedList = arrayOf(OTHER,
                                            MOVIE,
                                            SERIES,
                                            SERIES_SEASON)

        fun isValid(type: Int) = type in supportedList
        /**
         * SERIES_SEASON passes isValid but has no case here, so it maps to the empty string like
         * any unknown value.
         */
        fun getName(type: Int) = when (type) {
            MOVIE -> "movie"
            SERIES -> "drama"
            OTHER -> "other"
            else -> ""
        }
    }
}
