/*
 * Forwards a failure message to an optional callback, skipping a null callback.
 */
package com.velrezo.feedback

internal fun notifyErrorCodeFailure(

    onFailure: ((String) -> Unit)?,

    msg: String

) {

    onFailure?.invoke(msg)
}
