/*
 * Log events expose their client configuration and a JSON form for upload.
 */
package com.velrezo.feedback.log

import com.velrezo.feedback.ClientConfig
import org.json.JSONObject

interface Event {
    val clientConfig: ClientConfig
    fun toJson(): JSONObject
}
