/*
 * Runs an attachment download once the user answers a confirmation prompt. On a true answer it
 * fetches the HTTPS URL on the IO dispatcher inside the dispatcher's lifecycle scope and copies
 * the response body into a stream the dispatcher opens. It reports the result by invoking the
 * success or error callback name on the main thread. A false answer does nothing, not even the
 * error callback. Failures are logged through logToSentry before the error callback fires.
 */
package com.velrezo.feedback

import android.os.Build
import com.velrezo.feedback.util.FeedbackLog
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DownloadFileConfirmation(
    private val dispatcher: FeedbackApiDispatcher,
    private val fileUrl: String,
    private val fileName: String,
    private val successCallbackName: String,
    private val errorCallbackName: String,
) : (Boolean) -> Unit {
    /**
     * Declining skips the download entirely, and no callback is invoked.
     */
    override fun invoke(confirm: Boolean) {
        if (confirm) {
            val success: () -> Unit = {
                dispatcher.invokeCallbackWithStrings(successCallbackName)
            }
            val error: () -> Unit = {
                dispatcher.invokeCallbackWithStrings(errorCallbackName)
            }
            // The coroutine runs in the observer's scope, so it stops with that scope. IO keeps
            // the blocking network and file work off the main thread.
            dispatcher.bindingOption.lifecycleObserver.scope.launch(Dispatchers.IO) {
                FeedbackLog.logToLogcat("Feedback-ApiDispatcher", "Download attachment, name=$fileName, url=$fileUrl")
                val connection = try {
                    val url = URL(fileUrl)
                    url.openConnection() as HttpsURLConnection
                } catch (e: Exception) {
                    FeedbackLog.logToSentry("Feedback-ApiDispatcher", "Download attachment failure: $e")

                    withContext(Dispatchers.Main) {
                        error()
                    }
                    // Ends the coroutine here, so the code below always has a connection to use.
                    return@launch
                }

                // Request properties must be set before connect(). Setting them afterwards throws
                // IllegalStateException.
                connection.setRequestProperty("User-Agent", "Feedback Client - Android Kotlin")

                try {
                    FeedbackLog.logToLogcat("Feedback-ApiDispatcher", "Connect attachment... ...")
                    connection.connect()
                    val contentType = connection.contentType
                    val responseCode = connection.responseCode

                    // Only 200 counts as success. For example, 204 or 404 fires the error callback
                    // and writes no file.
                    if (responseCode != HttpsURLConnection.HTTP_OK) {
                        FeedbackLog.logToSentry(
                            "Feedback-ApiDispatcher",
                            "Download attachment failure: $responseCode, ${connection.responseMessage}"
                        )

                        withContext(Dispatchers.Main) {
                            error()
                        }
                    } else {
                        FeedbackLog.logToLogcat("Feedback-ApiDispatcher", "Create attachment file, type=$contentType")

                        connection.inputStream
                            .buffered()
                            .use { inputStream ->
                                val outputStream = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                    dispatcher.openPublicDownloadStream(fileName)
                                } else {
                                    dispatcher.openMediaStoreOutputStream(fileName, contentType)
                                }

                                outputStream.use { outputStream ->
                                    val data = ByteArray(2048)

                                    while (true) {
                                        val count = inputStream.read(data)

                                        // read returns -1 at end of stream. For example, a
                                        // 5000-byte body could arrive as reads of 2048, 2048 and
                                        // 904 bytes.
                                        if (count == -1) break

                                        // Writing only count bytes keeps leftover bytes from the
                                        // previous, fuller read out of a short final chunk.
                                        outputStream.write(data, 0, count)
                                    }
                                }
                            }

                        // Success fires only after both streams are closed by their use blocks.
                        withContext(Dispatchers.Main) {
                            success()
                        }
                    }
                } catch (e: Exception) {
                    FeedbackLog.logToSentry("Feedback-ApiDispatcher", "Download attachment failure: $e")

                    withContext(Dispatchers.Main) {
                        error()
                    }
                } finally {
                    // Runs on success, on a non-200 response and on exceptions alike.
                    connection.disconnect()
                }
            }
        }
    }
}
