/*
 * Sends an input stream as the body of a chunked HTTPS POST and returns the status, headers and
 * body bytes. post checks the scheme, configures the connection, copies the input in buffer-sized
 * pieces, then reads the whole reply before building a Response. The connection is disconnected on
 * every exit path.
 */
package com.netease.gpdd.fcount.network

import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object Requests {

    fun post(url: String, headers: Map<String, String>, input: InputStream): Response {
        // Only https URLs pass, since the connection is cast to HttpsURLConnection below.
        if (!url.startsWith("https://")) {
            throw IllegalArgumentException("protocol not supported: $url")
        }
        val connection = URL(url).openConnection() as HttpsURLConnection
        try {
            val bufferSize = 16384
            connection.apply {
                this.requestMethod = "POST"
                this.connectTimeout = 12000
                this.readTimeout = 12000

                this.setRequestProperty("Accept-Charset", "UTF-8")
                this.setRequestProperty("User-Agent", "FCount SDK - Android")
                this.setRequestProperty("Connection", "Keep-Alive")
                this.setRequestProperty("Cache-Control", "no-cache")
                this.setRequestProperty("Transfer-Encoding", "chunked")

                // Caller headers are applied after the defaults, so a matching key replaces the
                // default value.
                headers.forEach { (k, v) ->
                    this.setRequestProperty(k, v)
                }

                // Streams the body in chunks, so the input length never needs to be known in
                // advance.
                this.setChunkedStreamingMode(bufferSize)

                this.doInput = true
                this.doOutput = true
                this.useCaches = false
            }
            // Failures while opening the output stream are rethrown as IOException, so callers
            // handle one exception type.
            val outputStream = try {
                connection.outputStream
            } catch (ex: NullPointerException) {
                throw IOException("System DNS lookup failure")
            } catch (ex: ArrayIndexOutOfBoundsException) {
                throw IOException("System okio bug", ex)
            }
            outputStream.use { os ->
                val bytes = ByteArray(bufferSize)
                while (true) {
                    val len = try {
                        input.read(bytes)
                    } catch (ex: IOException) {
                        throw InputReadError("Unable to read the input stream", ex)
                    }
                    if (len > -1) {
                        // A zero-length read does not end the loop; only -1 marks the end of
                        // input.
                        if (len == 0) {
                            continue
                        }
                        os.write(bytes, 0, len)
                    } else {
                        break
                    }
                }
            }
            // The body is read before the status, so a failure reading it throws before any
            // Response is built.
            val bs = connection.inputStream.readBytes()              // `inputStream.read()` throws `IOException`
            return Response(statusCode = connection.responseCode,     // `IOException`
                statusMessage = connection.responseMessage,    // `IOException`
                headers = connection.headerFields,
                data = bs
            )
        } finally {
            connection.disconnect()
        }
    }


}
