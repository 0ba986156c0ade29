/*
 * Passes the response data's error_code_id string to an optional success callback.
 */
package com.velrezo.feedback

import org.json.JSONObject

internal fun notifyErrorCodeSuccess(

    onSuccess:
    ((String) -> Unit)?,

    data: JSONObject

) {

    onSuccess?.invoke(
        data.optString("error_code_id")
    )
}
