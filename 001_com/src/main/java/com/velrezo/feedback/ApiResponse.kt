/*
 * Wraps a status string in a value type compared only by that string and printed as a one-key JSON
 * object, with three shared constants for common statuses.
 */
package com.velrezo.feedback

import org.json.JSONObject

class ApiResponse(val code: String) : Any() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse) return false
        return code == other.code
    }

    override fun hashCode(): Int {
        // Hashes only the code, so two responses that are equal under equals always get the same
        // hash.
        return code.hashCode() * 31
    }

    override fun toString(): String {
        return JSONObject(mapOf("code" to code)).toString()
    }

    companion object {
        @JvmField
        val ok: ApiResponse = ApiResponse("OK")

        @JvmField
        val notFound: ApiResponse = ApiResponse("Not Found")


        @JvmField
        val badRequest: ApiResponse = ApiResponse("Bad Request")
    }
}
