/*
 * Converts GeneralAlbum entries to AlbumData one for one, keeping order and size; the JvmName sets
 * the Java class name.
 */
@file:JvmName("EmbyDataStorageKt")

package com.netease.briritec

import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.network.request.AlbumData

fun ArrayList<GeneralAlbum?>.toAlbumDataList(): ArrayList<AlbumData> {
    val generators: ArrayList<AlbumData> = ArrayList(this.size)
    for (item in this) {
        // A null entry is not skipped; it yields an AlbumData with null fields and isAscending
        // false.
        generators.add(
            AlbumData(
                item?.id,
                item?.type,
                item?.name,
                item?.sortType,
                item?.isAscending ?: false,
                item?.credentialId,
                item?.itemId,
            ),
        )
    }
    return generators
}
