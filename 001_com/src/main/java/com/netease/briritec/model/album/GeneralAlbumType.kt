/*
 * Defines the album type strings as a lint-checked string annotation and gives them a fixed index
 * order for converting between types and positions. The annotation is source-retained, so it only
 * guides lint and adds no runtime check. supportedList is what isValid, getTypeIndex and
 * getTypeByIndex consult.
 */
package com.netease.briritec.model.album

import androidx.annotation.StringDef

@StringDef(
    GeneralAlbumType.RECENT_PLAY,
    GeneralAlbumType.MEDIA,
    GeneralAlbumType.OTHER,
    GeneralAlbumType.CATEGORY,
    GeneralAlbumType.CUSTOM_ALBUM,
    GeneralAlbumType.EMBY,
    GeneralAlbumType.FNOS,
    GeneralAlbumType.JELLYFIN,
    GeneralAlbumType.ZSPACE,
    GeneralAlbumType.LOCAL_MEDIA,
    GeneralAlbumType.FREEDOM_ALBUM,
    GeneralAlbumType.FAVORITE_ALBUM
)
@Retention(AnnotationRetention.SOURCE)
annotation class GeneralAlbumType {
    companion object {
        const val RECENT_PLAY = "recent_play"
        const val MEDIA = "media"
        const val OTHER = "other"
        const val CATEGORY = "category"
        const val CUSTOM_ALBUM = "customize_album"
        const val FREEDOM_ALBUM = "freedom_album"
        const val FAVORITE_ALBUM = "favorite_album"
        const val EMBY = "emby"
        const val JELLYFIN = "jellyfin"
        const val FNOS = "fnos"
        const val LOCAL_MEDIA = "local_media"
        const val ZSPACE = "zspace"

        /**
         * Indexes follow this order, for example FNOS is 7 and FAVORITE_ALBUM is 11, so anything
         * that stores an index depends on the order staying unchanged.
         */
        private val supportedList = arrayOf(
            RECENT_PLAY,
            MEDIA,
            OTHER,
            CATEGORY,
            CUSTOM_ALBUM,
            EMBY,
            JELLYFIN,
            FNOS,
            ZSPACE,
            LOCAL_MEDIA,
            FREEDOM_ALBUM,
            FAVORITE_ALBUM
        )

        fun getTypeByIndex(index: Int): String {
            // An index outside 0 to 11 gives the string unknown, which isValid rejects.
            return if (index in supportedList.indices) {
                supportedList[index]
            } else {
                "unknown"
            }
        }

        fun getTypeIndex(type: String): Int {
            return if (isValid(type)) {
                supportedList.indexOf(type)
            } else {
                -1
            }
        }

        /**
         * Six of the twelve types qualify; recent_play, emby, jellyfin, fnos, zspace and
         * local_media do not.
         */
        fun isTvCommitType(type: String?) = type == MEDIA ||
            type == OTHER ||
            type == CATEGORY ||
            type == CUSTOM_ALBUM ||
            type == FREEDOM_ALBUM ||
            type == FAVORITE_ALBUM

        fun isValid(type: String): Boolean {
            return type in supportedList
        }
    }
}
