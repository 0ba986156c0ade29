/*
 * Int constants identify cover kinds, and the source-retained annotation marks Int values that are
 * meant to hold one of them.
 */
package com.netease.briritec.model

/**
 * 封面类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CoverType {
    companion object {
        /**
         * 其他类型
         */
        const val OTHER = 1

        /**
         * 电影
         */
        const val MOVIE = 2

        /**
         * 剧集
         */
        const val SERIES = 3

        /**
         * 分类
         */
        const val CATEGORY = 4

        /**
         * 最近播放
         */
        const val RECENT_PLAY = 5

        private val supportedList = arrayOf(OTHER, MOVIE, SERIES, CATEGORY, RECENT_PLAY)

        /**
         * Membership test over the five constants, so 1 to 5 pass and values such as 0 or 6 fail.
         */
        fun isValid(@CoverType type: Int):Boolean = type in supportedList
    }
}
