/*
 * An annotation kept only in source, with an empty companion object and no members.
 */
package com.netease.libclouddisk.request.m123

@Retention(AnnotationRetention.SOURCE)
internal annotation class M123StreamType {
    companion object
}
