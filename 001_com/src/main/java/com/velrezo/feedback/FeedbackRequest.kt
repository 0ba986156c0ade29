package com.velrezo.feedback

import android.os.Build
import com.velrezo.feedback.util.toFeedbackPayload
import java.io.ByteArrayInputStream
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless helper. Each request rebuilds its headers, so the token is read fresh on every call.
 */
internal object FeedbackRequest {
    /**
     * LinkedHashMap keeps the headers in insertion order. Callers may add entries after it
     * returns, as the POST variants do with Content-Type.
     */
    fun buildHeaders(clientConfig: ClientConfig, token: String?): LinkedHashMap<String, String> {
        return linkedMapOf(
            "Brand" to Build.BRAND,
            "Product" to Build.MODEL,
            "System-Type" to clientConfig.systemType,
            "System-Version" to Build.VERSION.SDK_INT.toString(),
            "App-Version-Code" to clientConfig.versionName,
            "Screen-Size" to clientConfig.screenSize,
            "FB-ProductTag" to clientConfig.productTag
        ).apply {
            // With no token, the authorization header is left out entirely rather than sent empty.
            if (token != null) {
                put("FB-Authorization", token)
            }
        }
    }

    /**
     * Sends a GET request to the specified endpoint with the provided client configuration.
     *
     * @param clientConfig The client configuration to use for the request.
     * @param endPoint The endpoint to send the request to.
     * @return The response from the server.
     */
    suspend fun get(clientConfig: ClientConfig, endPoint: String) =
        clientConfig.getToken().let { token ->
            Requests.request(
                method = Requests.Method.GET,
                url = clientConfig.trimmedFbDomain + endPoint,
                headers = buildHeaders(clientConfig, token),
                bodyStream = null
            )
        }

    /**
     * Sends a POST request to the server.
     *
     * @param clientConfig The configuration for the FeedbackRequest client.
     * @param endPoint The endpoint to send the request to.
     * @param postDataStream The request body.
     * @return The response from the server.
     */
    suspend fun post(
        clientConfig: ClientConfig,
        endPoint: String,
        postDataStream: ByteArrayInputStream
    ) = clientConfig.getToken().let { token ->
            Requests.request(
                method = Requests.Method.POST,
                url = clientConfig.trimmedFbDomain + endPoint,
                headers = buildHeaders(clientConfig, token).apply {
                    // This variant sends plain "application/json", while the callback POST sends
                    // "application/json;utf-8".
                    put("Content-Type", "application/json")
                },
                bodyStream = postDataStream
            )
        }

    /**
     * Sends a GET request to the specified client configuration and endpoint. It also handles the
     * response by executing the corresponding success or error callback function.
     *
     * @param clientConfig the configuration of the client making the request
     * @param endPoint the endpoint of the request
     * @param onSuccess the callback function to execute when the request is successful
     * @param onError the callback function to execute when an error occurs during the request
     */
    suspend fun get(
        clientConfig: ClientConfig,
        endPoint: String,
        onSuccess: (data: JSONObject?) -> Unit,
        onError: (provider: String) -> Any = {}
    ) {
        // token() runs outside the try, so anything it throws reaches the caller instead of
        // onError.
        val token = clientConfig.getToken()
        try {
            val resp = Requests.request(
                method = Requests.Method.GET,
                url = clientConfig.trimmedFbDomain + endPoint,
                headers = buildHeaders(clientConfig, token),
                bodyStream = null
            )

            // There are two failure layers. An unsuccessful response reports its status message,
            // and a successful response whose payload is not ok reports the payload message.
            if (resp.success) {
                val reqResp = resp.toFeedbackPayload()
                if (reqResp.isOk()) onSuccess(reqResp.data)
                else onError(reqResp.message)
            } else {
                onError(resp.statusMessage)
            }
        } catch (e: IOException) {
            // Only IOException and JSONException become onError calls, and other exceptions
            // propagate. Because onSuccess runs inside the try, one of these thrown from it also
            // lands here.
            onError("Network error -> $e")
        } catch (e: JSONException) {
            onError("Parse error -> $e")
        }
    }

    /**
     * Sends a POST request to the specified [clientConfig] with the given [endPoint] and [jsonForm] data input stream.
     *
     * @param clientConfig the configuration for the FeedbackRequest client.
     * @param endPoint the endpoint to send the request to.
     * @param jsonForm the JSON data input stream to be sent in the request body.
     * @param onSuccess a lambda function to be called when the request is successful. It takes the response data as a [JSONObject] parameter and returns Unit.
     * @param onError a lambda function to be called when an error occurs. It takes an error message as a String parameter and returns any type.
     */
    suspend fun post(
        clientConfig: ClientConfig,
        endPoint: String,
        jsonForm: ByteArrayInputStream,
        onSuccess: suspend (data: JSONObject?) -> Unit,
        onError: suspend (provider: String) -> Any
    ) {
        // Same flow as the callback GET, but both callbacks here are suspend functions.
        val token = clientConfig.getToken()
        try {
            val resp = Requests.request(
                method = Requests.Method.POST,
                url = clientConfig.trimmedFbDomain + endPoint,
                headers = buildHeaders(clientConfig, token).apply {
                    put("Content-Type", "application/json;utf-8")
                },
                bodyStream = jsonForm
            )

            if (resp.success) {
                val reqResp = resp.toFeedbackPayload()
                if (reqResp.isOk()) onSuccess(reqResp.data)
                else onError(reqResp.message)
            } else {
                onError(resp.statusMessage)
            }
        } catch (e: IOException) {
            onError("Network error -> $e")
        } catch (e: JSONException) {
            onError("Parse error -> $e")
        }
    }
}
