/*
 * Maps an exception's code and message to Failure, defaulting a null message to "Unknown error".
 */
package com.ps.login.numberauth

internal fun CallbackException.toFailure(): NumberAuthResult.Failure = NumberAuthResult.Failure(
    code, message ?: "Unknown error"
)
