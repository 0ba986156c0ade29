/*
 * Int constants name the sources a custom album can come from, with a source-retained annotation
 * marking Int values that are meant to hold one of them.
 */
package com.netease.briritec.model

/**
 * 自定义相册来源类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CustomAlbumSourceType {
    companion object {
        /**
         * Emby
         */
        const val EMBY = 1

        /**
         * Jellyfin
         */
        const val JELLYFIN = 2

        /**
         * 飞牛影视
         */
        const val FNOS = 3

        /**
         * 用户自定义
         */
        const val USER = 4

        /**
         * 极空间
         */
        const val ZSPACE = 5

        private val supportedList = arrayOf(EMBY, JELLYFIN, FNOS, USER, ZSPACE)

        /**
         * True only for the five constants 1 to 5.
         */
        fun isValid(@CustomAlbumSourceType type: Int): Boolean {
            return type in supportedList
        }
    }
}
