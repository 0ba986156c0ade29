/*
 * Passes the response data's fb_url string to an optional success callback.
 */
package com.velrezo.feedback

import org.json.JSONObject

internal fun notifyStashInfoSuccess(

    onSuccess: ((String) -> Unit)?,

    data: JSONObject

) {

    onSuccess?.invoke(
        data.optString("fb_url")
    )
}
