/*
 * Declares a suspending source of a token that may be null.
 */
package com.velrezo.feedback

interface TokenGenerator {
    suspend fun getToken(): String?
}
