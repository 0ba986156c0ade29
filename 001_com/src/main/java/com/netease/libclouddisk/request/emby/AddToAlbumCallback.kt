/*
 * Finishes adding an Emby item to a custom album once its custom-media conversion completes. With
 * no converted result it logs and reports null at once. Otherwise it launches updateAlbum in the
 * given scope and reports albumId when that returns true, or null when it returns false or throws.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.source.EmbyItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddToAlbumCallback(
    private val item: EmbyItem,
    private val callback: (String?) -> Unit,
    private val scope: CoroutineScope,
    private val updateAlbum: (CustomEmbyAlbum) -> Boolean,
    private val albumName: String, private val albumId: String

) : (EmbyCustomMediaConverter.ConvertResult) -> Unit {
    override fun invoke(result: EmbyCustomMediaConverter.ConvertResult) {
        val itemId = result.converted
        if (itemId == null) {
            Ln.d(EmbyCustomHelper.logTag, "failed to create custom media for ${item.id}")
            callback.invoke(null)
            return
        }
        // The album update runs inside scope, so on this path invoke returns before callback
        // fires.
        scope.launch {
            try {
                val result = updateAlbum(itemId)
                // A false from updateAlbum is reported the same way as an exception, as null.
                if (!result) callback.invoke(null)
                else callback.invoke(albumId)
            } catch (e: Exception) {
                callback.invoke(null)
                Ln.d(
                    EmbyCustomHelper.logTag,
                    "failed to add media ${item.id} to album $albumName($albumId)"
                )
            }
        }
    }
}
