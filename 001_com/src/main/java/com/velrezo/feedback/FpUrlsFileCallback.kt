/*
 * Turns the uploaded file records into a JSON array and passes it to the named callback, along
 * with the URL count and a 0/1 all-success flag.
 */
package com.velrezo.feedback

import org.json.JSONArray
import org.json.JSONObject

internal class FpUrlsFileCallback(
    private val dispatcher: FeedbackApiDispatcher,
    private val callbackName: String,
) : (List<FeedbackUploadFile>, Int, Boolean) -> Unit {
    override fun invoke(feedbackUploadFile: List<FeedbackUploadFile>, fileUrlCount: Int, allUrlSuccess: Boolean) {
        val eFileList = feedbackUploadFile.map { file ->
            val fileName = file.showName
            val eFile = JSONObject()
            val mime = file.mime
            // Type comes from the MIME prefix. For example, "video/mp4" gives "video" and
            // "application/pdf" gives "".
            val fType = when {
                mime.startsWith("image") -> "image"
                mime.startsWith("video") -> "video"
                else -> ""
            }

            eFile.put("show_name", fileName)
            // Both show_name and name carry the file's showName.
            eFile.put("name", fileName)
            eFile.put("url", file.url)
            eFile.put("mime", mime)
            eFile.put("fsize", file.fileSize)
            eFile.put("type", fType)

            eFile
        }

        val eFileArray = JSONArray(eFileList)
        // The callback takes 1 for true and 0 for false instead of a Boolean.
        val urlSuccess = if (allUrlSuccess) 1 else 0

        dispatcher.invokeCallbackWithObjects(callbackName, eFileArray, fileUrlCount, urlSuccess)
    }
}
