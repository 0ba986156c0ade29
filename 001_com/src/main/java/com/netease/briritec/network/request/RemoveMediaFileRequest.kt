/*
 * Binds BaseNetworkRequest to RemoveMediaFileResponse and forwards the arguments unchanged; the !!
 * on url makes a null url throw NullPointerException.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class RemoveMediaFileRequest : BaseNetworkRequest<RemoveMediaFileResponse> {

	constructor(
		method: Int,
		url: String?,
		jsonParams: Array<Param>?,
		body: String?,
		listener: BaseNetworkListener<RemoveMediaFileResponse>?
	) : super(method, url!!, jsonParams, body, listener)
}
