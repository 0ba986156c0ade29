package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse

/**
 * One file's details from the Aliyun Drive open API. Every field is optional: its generated
 * adapter builds an empty instance and sets only the keys present in the body.
 */
class AliPanFileInfoResponse : BaseResponse {
    var driveId: String? = null
    var fileId: String? = null
    var parentFileId: String? = null
    var name: String? = null
    var size: Long? = null
    var fileExtension: String? = null
    var contentHash: String? = null
    var type: String? = null
    var thumbnail: String? = null
    var url: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var playCursor: String? = null
    var videoMediaMetadata: VideoMeta? = null
    var videoPreviewMetadata: VideoPreviewMeta? = null
}
