/*
 * Failure response carrying a code, an optional message and a payload. At construction a null or
 * empty message is replaced with the localized network service error string, so getAppContext must
 * already be usable.
 */
package com.netease.briritec.network.core

import android.text.TextUtils
import com.netease.briritec.R
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FailureResponse<T: DataResponse> @JvmOverloads constructor(
    code: Int,
    message: String? = null,
    data: T? = null,
) : BaseNetworkResponse<T>(code, message, data) {

    init {
        if (TextUtils.isEmpty(message)) {
            this.message = getAppContext().getString(R.string.network_service_error)
        }
    }
}
