/*
 * Uploads one feedback log file while holding a shared semaphore permit, choosing the UploadUtil
 * path from req.useFpUpload. On success it logs to the shared error event and stores the file
 * paired with the upload result at a fixed slot in the caller's uploadTasks list. On failure it
 * logs any message and overwrites the shared errorMsg holder.
 */
package com.velrezo.feedback.api

import com.velrezo.feedback.ClientConfig
import com.velrezo.feedback.FeedbackLogFile
import com.velrezo.feedback.FeedbackUploadFile
import com.velrezo.feedback.fp.UploadUtil
import com.velrezo.feedback.log.FileUploadErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal class UploadLogFileJob(
    private val semaphore: Semaphore,
    private val req: FeedbackInfoReq,
    private val feedbackLogFile: FeedbackLogFile,
    private val clientConfig: ClientConfig,
    private val uploadErrorEvent: FileUploadErrorEvent,
    private val uploadTasks: MutableList<Pair<FeedbackLogFile, FeedbackUploadFile>>,
    private val index: Int,
    private val errorMsg: Ref.ObjectRef<String>,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The permit caps how many of these jobs upload at once, and withPermit releases it even
        // if the upload throws.
        semaphore.withPermit {
            if(req.useFpUpload){
                UploadUtil.uploadFromErrorCode(
                    feedbackLogFile.file, feedbackLogFile.showName, clientConfig,
                    {
                        uploadErrorEvent.appendMessage("Uploaded successfully, upload file = $it")
                        // Store the result on the main thread
                        withContext(Dispatchers.Main) {
                            // set replaces an existing element, so uploadTasks must already hold
                            // at least index + 1 entries. Writing on Main keeps updates from
                            // concurrent jobs from racing.
                            uploadTasks[index] = feedbackLogFile to it
                        }
                    },
                    { code: Int, msg: String? ->
                        if (msg != null) {
                            uploadErrorEvent.appendMessage("${feedbackLogFile.file} $msg")
                        }
                        // Each failure replaces the previous text, so only the latest failing
                        // job's code survives. A null msg appears as "null", for example "Fp resp:
                        // 500, null".
                        errorMsg.element = "Fp resp: $code, $msg"
                    }
                )
            }else{
                UploadUtil.uploadFile(
                    feedbackLogFile.file, feedbackLogFile.showName, clientConfig,
                    {
                        uploadErrorEvent.appendMessage("Uploaded successfully, upload file = $it")
                        // Store the result on the main thread
                        withContext(Dispatchers.Main) {
                            uploadTasks[index] = feedbackLogFile to it
                        }
                    },
                    { code: Int, msg: String? ->
                        if (msg != null) {
                            uploadErrorEvent.appendMessage("${feedbackLogFile.file} $msg")
                        }
                        errorMsg.element = "Fp resp: $code, $msg"
                    }
                )
            }
        }
    }
}
