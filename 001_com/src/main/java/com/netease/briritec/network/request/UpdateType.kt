/*
 * Marker annotation with no members, kept only in source and not at runtime.
 */
package com.netease.briritec.network.request

@Retention(AnnotationRetention.SOURCE)
annotation class UpdateType {
    companion object
}
