/*
 * Builds a GET request for the current account's user record at /Users/{accountId}. It passes
 * EmbyRequest the account id, access token, TLS verification setting and whether the source is an
 * EmbySource.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource

class EmbyUserInfoRequest(
    source: BaseEmbySource,
    withRetry: Boolean,
    listener: EmbyRequestListener<EmbyUserInfoResponse>
) : EmbyRequest<EmbyUserInfoResponse>(
    Request.Method.GET,
    EmbyUtils.resolveUrl(
        source,
        "/Users/${source.getAccountId()}",
        true
    ),
    source.getAccountId(),
    source.accessToken,
    null,
    null,
    source.verifyTlsCert,
    source is EmbySource,
    listener
) {

    /**
     * With withRetry, the request keeps whatever retry policy it already has.
     */
    init {
        if (!withRetry) {
            // The arguments are a 2500 ms timeout, zero retries and a backoff multiplier of 1, so
            // the request fails after one attempt.
            setRetryPolicy(DefaultRetryPolicy(2500, 0, 1f))
        }
    }
}
