/*
 * Defines the allowed stream-quality strings as constants that lint checks through @StringDef,
 * plus lookups for validity, a display label and a sort rank.
 */
package com.netease.briritec.model

import androidx.annotation.StringDef

@StringDef(
    StreamType.DOWNLOAD_URL,
    StreamType.PLATFORM_4K,
    StreamType.PLATFORM_1440p,
    StreamType.PLATFORM_1080p,
    StreamType.PLATFORM_720p,
    StreamType.PLATFORM_480p,
    StreamType.PLATFORM_360p,
    StreamType.PLATFORM_144p,
    StreamType.PLATFORM_AUTO,
)
/**
 * With SOURCE retention the annotation only guides lint and is absent at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class StreamType {
    companion object {
        /** 原画 */
        const val DOWNLOAD_URL = "downloadUrl"
        const val PLATFORM_4K = "4K"
        const val PLATFORM_1440p = "1440"
        const val PLATFORM_1080p = "1080"
        const val PLATFORM_720p = "720"
        const val PLATFORM_480p = "480"
        const val PLATFORM_360p = "360"
        const val PLATFORM_144p = "144"
        const val PLATFORM_AUTO = "auto"

        /**
         * Exact, case-sensitive match against the nine constants; a new list is built on every
         * call.
         */
        fun isValid(value: String): Boolean {
            return listOf(
                DOWNLOAD_URL,
                PLATFORM_144p,
                PLATFORM_360p,
                PLATFORM_480p,
                PLATFORM_720p,
                PLATFORM_1080p,
                PLATFORM_1440p,
                PLATFORM_4K,
                PLATFORM_AUTO,
            ).contains(value)
        }

        /**
         * Labels mostly append p to the height; PLATFORM_AUTO and any unrecognized string fall to
         * the else label.
         */
        fun getName(@StreamType resolution: String): String {
            return when (resolution) {
                DOWNLOAD_URL -> "原画"
                PLATFORM_4K -> "4K"
                PLATFORM_1080p -> "1080p"
                PLATFORM_720p -> "720p"
                PLATFORM_480p -> "480p"
                PLATFORM_360p -> "360p"
                PLATFORM_144p -> "144p"
                PLATFORM_1440p -> "1440p"
                else -> "自动"
            }
        }

        /**
         * The rank is the position in an ascending list: auto is 0, "1080" gives 5, DOWNLOAD_URL
         * is highest at 8, and an unknown value gives -1, below auto.
         */
        fun getPriority(@StreamType resolution: String): Int {
            return listOf(
                PLATFORM_AUTO,
                PLATFORM_144p,
                PLATFORM_360p,
                PLATFORM_480p,
                PLATFORM_720p,
                PLATFORM_1080p,
                PLATFORM_1440p,
                PLATFORM_4K,
                DOWNLOAD_URL,
            ).indexOf(resolution)
        }
    }
}
