package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest

/**
 * Uses AliPanBaseRequest's no-argument constructor. The type argument only fixes the response
 * type.
 */
class AliPanFileInfoRequest : AliPanBaseRequest<AliPanFileInfoResponse>()
