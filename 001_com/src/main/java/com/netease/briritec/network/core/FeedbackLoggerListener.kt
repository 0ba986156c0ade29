/*
 * Callbacks for a request outcome: parsed payload, failure response, or Volley error.
 */
package com.netease.briritec.network.core

import com.android.volley.VolleyError

abstract class FeedbackLoggerListener<T: DataResponse> {

    abstract fun onSuccess(data: T)

    abstract fun onFailure(response: FailureResponse<*>, xid: Int?, message: String?)

    abstract fun onError(error: VolleyError)
}
