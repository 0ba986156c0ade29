/*
 * Fetches the current account's info with a GET to the configured account-info URL. It sends no
 * parameters or body and attaches a fixed listener that updates the user session.
 */
package com.netease.briritec.network.request

import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse

class AccountInfoRequest :
  BaseNetworkRequest<AccountInfoResponse>(
    Method.GET,
    ApiConfig.Url.accountInfoUrl,
    null,
    null,
    object : BaseNetworkListener<AccountInfoResponse>() {
      override fun onError(error: VolleyError) {
      }

      override fun onFailure(response: FailureResponse<AccountInfoResponse>): Boolean {
        // Failure codes 10010 and 10011 log the user out, and any other code leaves the session
        // alone. False is returned in every case.
        when (response.code) {
          10011,
          10010,
          -> {
            UserManager.logout()
          }
        }
        return false
      }

      override fun onSuccess(response: AccountInfoResponse) {
        // Stores the returned user with notify set to false.
        UserManager.saveUserInfo(response.user, notify = false)
      }
    },
  )
