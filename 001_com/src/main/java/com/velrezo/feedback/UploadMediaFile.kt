package com.velrezo.feedback

import android.net.Uri
import com.velrezo.feedback.fp.UploadUtil
import java.io.File

/**
 * Uploads one picked file through the file picker. A failed upload (already logged by UploadUtil)
 * gives the file with no URL.
 */
internal suspend fun ClientConfig.uploadMediaFile(uri: Uri): FeedbackUploadFile {
    var uploaded = FeedbackUploadFile(uri.lastPathSegment.orEmpty(), File(uri.toString()), "", "", 0L)
    UploadUtil.uploadFromUri(context, uri, this, { uploaded = it }, null)
    return uploaded
}
