/*
 * Immutable result of a POST: status code and message, response header fields and raw body bytes.
 */
package com.netease.gpdd.fcount.network

data class Response(
    val statusCode: Int,
    val statusMessage: String,
    val headers: Map<String, List<String>>,
    val data: ByteArray,
) {
    companion object {
    }
}
