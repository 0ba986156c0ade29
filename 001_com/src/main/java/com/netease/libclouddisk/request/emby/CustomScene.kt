/*
 * Declares a source-retained marker annotation with an empty companion object.
 */
package com.netease.libclouddisk.request.emby

@Retention(AnnotationRetention.SOURCE)
annotation class CustomScene {
    companion object
}
