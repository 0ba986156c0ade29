package com.netease.libclouddisk.request.emby

/**
 * The image kinds EmbyUtils.getImageUrl asks an Emby-family server for ("Primary", "Backdrop").
 */
enum class EmbyImageType {
    PRIMARY,
    BACKDROP
}
