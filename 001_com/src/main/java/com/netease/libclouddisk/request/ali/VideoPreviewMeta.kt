/*
 * Parcelable JSON model with no properties; any instance equals any other in content.
 */
package com.netease.libclouddisk.request.ali

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class VideoPreviewMeta : Parcelable
