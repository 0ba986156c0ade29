/*
 * Holds an HTTP status message, status code and raw body bytes, with hand-written equality,
 * hashing and toString. The hash and the printed form use the byte content of the body.
 */
package com.velrezo.feedback

class Response(val statusMessage: String, val statusCode: Int, val data: ByteArray) {
    /**
     * Only an exact 200 counts as success, so 201, 204 or any redirect code gives false.
     */
    val success: Boolean = statusCode == 200

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Response) return false
        if (statusCode != other.statusCode) return false
        if (statusMessage != other.statusMessage) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + statusMessage.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String =
        "Response(statusCode=$statusCode, statusMessage=$statusMessage, data=${data.contentToString()})"

    companion object
}
