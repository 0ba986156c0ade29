/*
 * Describes one cloud-disk file or directory entry that Moshi parses from JSON and Android passes
 * between components as a Parcelable. Absent JSON keys take the defaults below, but fs_id and
 * isdir have no default, so JSON missing either one fails to parse.
 */
package com.netease.libclouddisk.request.baidu

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class FileInfo(
  @Json(name = "fs_id") val fsId: String,
  @Json(name = "path") val path: String = "",
  @Json(name = "server_filename") val serverFileName: String = "",
  @Json(name = "filename") val fileName: String = "",
  @Json(name = "size") val size: Long = 0,
  @Json(name = "server_mtime") val serverMTime: Long = 0,
  @Json(name = "server_ctime") val serverCTime: Long = 0,
  @Json(name = "local_mtime") val localMTime: Long = 0,
  @Json(name = "local_ctime") val localCTime: Long = 0,
  @Json(name = "isdir") val isDir: Int,
  @Json(name = "dlink") var dlink: String = "",
  @Json(name = "md5") val md5: String = "",
  @Json(name = "media_info") val mediaInfo: MediaInfo? = null
) : Parcelable
