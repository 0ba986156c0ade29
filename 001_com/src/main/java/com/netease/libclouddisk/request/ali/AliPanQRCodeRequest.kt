package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest

//返回值 是一个二维码数据
internal class AliPanQRCodeRequest : AliPanBaseRequest<AliPanQRCodeResponse>()
