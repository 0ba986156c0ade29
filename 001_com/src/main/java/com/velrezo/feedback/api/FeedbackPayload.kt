/*
 * Holds one feedback API response as a status, a message and raw JSON data.
 */
package com.velrezo.feedback.api

import org.json.JSONObject

// 接口返回格式

/**
 * {
 *   "status":"ok"(表示请求成功)
 *   "message":请求的消息
 *   "data":{
 *   	"data1": 数据(JSON格式)
 *   }
 * }
 */
data class FeedbackPayload(
    val status: String,
    val message: String,
    val data: JSONObject
) {
    /**
     * The status is lowercased first, so "OK" and "Ok" also count as success.
     */
    fun isOk() = status.lowercase().equals("ok")
}
