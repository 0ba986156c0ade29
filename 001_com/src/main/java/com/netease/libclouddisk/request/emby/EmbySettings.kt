package com.netease.libclouddisk.request.emby

/** Emby settings shared by the custom-album converters. */
object EmbySettings {
    /** A bool resource id that picks the backdrop (true) or the primary image (false) as the poster. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
    annotation class SharedType
}
