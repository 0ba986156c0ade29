/*
 * Sends one HTTPS request and turns the outcome into a Response. It logs the request and rejects
 * URLs that are not https or have no host. It then opens a connection through
 * Requests.openConnection, writes any body, reads the reply and logs it. On Android 5.1 and below
 * it follows a single 301, 302, 307 or 308 redirect by hand, reopening at the Location header and
 * resending the body. Exceptions raised during the exchange become a 499 Response, and the finally
 * block disconnects whichever connection is current.
 */
package com.velrezo.feedback

import android.net.Uri
import android.os.Build
import com.velrezo.feedback.util.FeedbackLog
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject

suspend fun executeRequest(
    url: String,
    method: Requests.Method,
    headers: Map<String, String>,
    body: InputStream?,
    connectionTimeoutMillis: Int,
    readTimeoutMillis: Int
): Response {
    FeedbackLog.i("Feedback-Request") {
        val text = body?.let { s ->
            "\n" + JSONObject(String(s.readBytes())).toString(4)
        }.orEmpty()
        // The logging block drains the body with readBytes, so it is rewound here before the real
        // write; the stream must support reset.
        body?.reset()
        """${method.name} $url$text"""
    }
    val uri = Uri.parse(url)
    if (uri.scheme != "https" || uri.host.isNullOrBlank()) {
        return Response("Request Error: $url is unsupported", 499, byteArrayOf())
    }
    // This is a var because the redirect branch swaps in a new connection; the finally block then
    // disconnects that new one.
    var connection = Requests.openConnection(method, url, headers, body != null, connectionTimeoutMillis, readTimeoutMillis)
    var data: ByteArray
    return try {
        try {
            body?.let {
                connection.outputStream.use { output ->
                    output.write(body.readBytes())
                }
            }
            
            // android 5.* 及以下的版本问题
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                when (connection.responseCode) {
                    301, 302, 307, 308 -> {
                        val location = connection.getHeaderField("Location")
                        FeedbackLog.i("Feedback-Request", "Redirects, code = ${connection.responseCode}, url = $location")
                        connection.disconnect()
                        connection = Requests.openConnection(method, location, headers, body != null, connectionTimeoutMillis, readTimeoutMillis)
                        body?.let {
                            FeedbackLog.e("Feedback-Request", "Output body (Redirects)")
                            // The first write already drained the body, so it is rewound before it
                            // is resent to the redirect target.
                            body.reset()
                            connection.outputStream.use { output ->
                                output.write(body.readBytes())
                            }
                        }
                    }
                }
            }
            
            // A failing status makes inputStream throw IOException, and the error stream's bytes
            // are read instead. The original exception is rethrown only when there is no error
            // stream, and the outer catch then maps it to 499.
            data = try {
                connection.inputStream
            } catch (e: IOException) {
                connection.errorStream ?: throw e
            }.readBytes()
            val statusCode = connection.responseCode
            val statusMessage = connection.responseMessage
            FeedbackLog.i("Feedback-Request") {
                """${method.name} $statusCode $url
${String(data)}"""
            }
            Response(
                data = data,
                statusCode = statusCode,
                statusMessage = statusMessage
            )
        } catch (e: Exception) {
            FeedbackLog.e("Feedback-Request", "Request error: $e")
            // Status 499 marks a local failure here, with the exception text as the message and no
            // data.
            Response("Request error: $e", 499, byteArrayOf())
        }
    } finally {
        connection.disconnect()
    }
}
