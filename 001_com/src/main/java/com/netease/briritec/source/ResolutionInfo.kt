package com.netease.briritec.source

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable, so it can travel in an Intent or Bundle.
 */
@Parcelize
data class ResolutionInfo(
    val url: String,
    val resolution: String,
    var id: String?,
    val ua: String? = null,
    val user: String? = null,
    val password: String? = null
) : Parcelable {
    companion object {
        /** The resolution label of a file played as stored, without transcoding. */
        const val TRANS_CODING_TYPE_COMPATIBLE = "compatible"
    }
}
