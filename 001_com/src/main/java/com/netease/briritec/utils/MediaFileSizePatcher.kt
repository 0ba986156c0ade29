/*
 * Finds the concrete media file behind a path wrapper and reads its recorded size.
 * resolveMediaFile unwraps a PathMediaFile by matching its path among its mediaFiles, and
 * getFileSize reads fileSize from the listed cloud-drive file types.
 */
package com.netease.briritec.utils

import com.netease.briritec.source.AliMediaFile
import com.netease.briritec.source.BaiduMediaFile
import com.netease.briritec.source.GuangyaMediaFile
import com.netease.briritec.source.M115MediaFile
import com.netease.briritec.source.M123MediaFile
import com.netease.briritec.source.M139MediaFile
import com.netease.briritec.source.M189MediaFile
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.PathMediaFile
import com.netease.briritec.source.WoPanMediaFile

object MediaFileSizePatcher {

    /**
     * Non-path files pass through unchanged; a path file yields the first entry whose filePath()
     * equals its path, or null when none matches.
     */
    fun resolveMediaFile(file: MediaFile): MediaFile? {
        if (file !is PathMediaFile) {
            return file
        }

        for (mediaFile in file.mediaFiles) {
            if (mediaFile.filePath() == file.path) {
                return mediaFile
            }
        }

        return null
    }

    /**
     * @return the recorded file size, 0 for other file types
     */
    fun getFileSize(file: MediaFile): Long? {
        // Types outside the eight listed return 0 rather than null, so a null result can only come
        // from a listed type's own fileSize.
        return when (file) {
            is AliMediaFile -> file.fileSize
            is WoPanMediaFile -> file.fileSize
            is BaiduMediaFile -> file.fileSize
            is M115MediaFile -> file.fileSize
            is M123MediaFile -> file.fileSize
            is M139MediaFile -> file.fileSize
            is M189MediaFile -> file.fileSize
            is GuangyaMediaFile -> file.fileSize
            else -> 0
        }
    }

}
