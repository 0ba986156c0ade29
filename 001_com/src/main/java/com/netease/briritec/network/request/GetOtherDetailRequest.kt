/*
 * Requests a Video by appending coverId to ApiConfig.Url.otherDetail. Every other setting comes
 * from BaseNetworkRequest's defaults.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.model.Video
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class GetOtherDetailRequest(coverId: String, listener: BaseNetworkListener<Video>) :
    BaseNetworkRequest<Video>(url = ApiConfig.Url.otherDetail + coverId, listener = listener)
