/*
 * Converts a live transcoding task into a ResolutionInfo that holds its URL, a display resolution
 * and a file ID. Both caseId branches do the same mapping.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.request.ali.LiveTranscodingTask

class ResolutionInfoMapper(val template2name: MutableMap<String?, String?>, val newName: String?, val mediaFile: MediaFile, val caseId: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): ResolutionInfo {
        val liveTranscodingTask = obj as LiveTranscodingTask
        when (caseId) {
            0 -> {
                val url: String = liveTranscodingTask.url!!
                val templateName = template2name[liveTranscodingTask.templateId]
                // The label comes from template2name when it maps the template ID, so an ID mapped
                // to "1080P" gives "1080P"; otherwise the raw ID is used, and a null URL or an
                // unmapped null ID throws.
                val template: String = if (templateName == null) liveTranscodingTask.templateId!! else templateName
                var fileId = newName
                // newName takes priority; only when it is null is mediaFile cast to AliMediaFile
                // for its fileId, so other media types need a non-null newName.
                if (fileId == null) {
                    fileId = (mediaFile as AliMediaFile).fileId
                }
                return ResolutionInfo(url = url, resolution = template, id = fileId)
            }
            else -> {
                val url2: String = liveTranscodingTask.url!!
                val templateName2 = template2name[liveTranscodingTask.templateId]
                val template2: String = if (templateName2 == null) liveTranscodingTask.templateId!! else templateName2
                var fileId2 = newName
                if (fileId2 == null) {
                    fileId2 = (mediaFile as AliMediaFile).fileId
                }
                return ResolutionInfo(url = url2, resolution = template2, id = fileId2)
            }
        }
    }

}
