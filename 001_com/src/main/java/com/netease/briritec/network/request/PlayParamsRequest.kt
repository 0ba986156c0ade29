/*
 * Binds BaseNetworkRequest to PlayParamsConfig, so the listener receives that type; url is forced
 * with !!, so a null url throws at construction.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.PlayParamsConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class PlayParamsRequest(method: Int, url: String?, params: Array<Param>?, postBody: String?, listener: BaseNetworkListener<PlayParamsConfig>?): BaseNetworkRequest<PlayParamsConfig>(method, url!!, params, postBody, listener) {
}
