/*
 * Declares a source-only annotation that is not kept in compiled classes. Its companion lists four
 * collection type strings: Series, Movie, BoxSet and Folder.
 */
package com.netease.briritec.network.request

@Retention(AnnotationRetention.SOURCE)
annotation class EmbyCollectionType {
    companion object {
        val collectionTypes = listOf(
            "Series",
            "Movie",
            "BoxSet",
            "Folder"
        )
    }
}
