package com.mivano.databox.opensdk.scope

import com.mivano.databox.opensdk.AliyunpanScope

interface AliyunpanVideoScope {
    /**
     * 获取视频预览播放信息
     */
    class GetVideoPreviewPlayInfo : AliyunpanScope

    /**
     * 获取视频预览播放清单
     */
    class GetVideoPreviewPlayMeta : AliyunpanScope

    /**
     * 更新视频时间记录
     */
    class UpdateVideoRecord : AliyunpanScope

    /**
     * 获取视频最近播放文件
     */
    class GetVideoRecentList : AliyunpanScope
}
