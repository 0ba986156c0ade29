package com.mivano.databox.opensdk.scope

import com.mivano.databox.opensdk.AliyunpanScope

interface AliyunpanFileScope {
    /**
     * 获取目录下文件列表
     */
    class GetFileList : AliyunpanScope

    /**
     * 搜索
     */
    class SearchFile : AliyunpanScope

    /**
     * 获取收藏列表
     */
    class GetStarredList : AliyunpanScope

    /**
     * 获取文件信息
     */
    class GetFile : AliyunpanScope

    /**
     * 通过路径获取文件信息
     */
    class GetFileByPath : AliyunpanScope

    /**
     * 批量获取文件信息
     */
    class BatchGet : AliyunpanScope

    /**
     * 获取文件下载地址
     */
    class GetFileGetDownloadUrl : AliyunpanScope

    /**
     * 创建文件
     */
    class CreateFile : AliyunpanScope

    /**
     * 获取上传地址
     */
    class GetUploadURL : AliyunpanScope

    /**
     * 获取已上传的分片列表
     */
    class ListUploadedParts : AliyunpanScope

    /**
     * 完成文件上传
     */
    class CompleteUpload : AliyunpanScope

    /**
     * 文件更新
     */
    class UpdateFile : AliyunpanScope

    /**
     * 移动文件
     */
    class MoveFile : AliyunpanScope

    /**
     * 文件复制
     */
    class CopyFile : AliyunpanScope

    /**
     * 文件移动到回收站
     */
    class TrashFileToRecyclebin : AliyunpanScope

    /**
     * 删除文件
     */
    class DeleteFile : AliyunpanScope

    /**
     * 异步任务进度查询
     */
    class GetAsyncTask : AliyunpanScope
}
