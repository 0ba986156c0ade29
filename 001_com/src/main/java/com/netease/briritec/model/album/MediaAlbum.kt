/*
 * Tightens BaseAlbum's validity: the inherited check must pass and style must be 1, 2, 3 or 4.
 */
package com.netease.briritec.model.album

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaAlbum : BaseAlbum() {
    override fun isValid(): Boolean {
        return super.isValid() && style in arrayOf(1, 2, 3, 4)
    }
}
