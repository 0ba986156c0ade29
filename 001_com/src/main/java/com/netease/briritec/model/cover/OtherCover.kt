/*
 * Cover whose extra data is an optional File; it sets type to 1 at construction and folds file
 * into BaseCover's equality, hashing, validity and toString.
 */
package com.netease.briritec.model.cover

import com.netease.briritec.model.File
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class OtherCover : BaseCover() {
    @Json(name = "file")
    var file: File? = null

    init {
        type = 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtherCover) return false
        if (!super.equals(other)) return false
        return file == other.file
    }

    override fun hashCode(): Int {
        val hashCode = super.hashCode()
        // With no file, the base hash is returned unchanged.
        val file = file ?: return hashCode
        return file.hashCode() + hashCode * 31
    }

    override fun isValid(): Boolean {
        // ?: binds tighter than &&, so a missing file counts as valid, and the cover is rejected
        // on file grounds only when a present file fails its own isValid.
        return super.isValid() && type == 1 && file?.isValid() ?: true
    }

    override fun toString(): String {
        return "OtherCover(" +
                "id='$id', " +
                "type=$type, " +
                "backgroundImage='$backgroundImage', " +
                "title='$title', " +
                "file=$file)"
    }
}
