/*
 * Starts merging media data into a target user id. invoke takes UserManager.loginSemaphore, then
 * queues a merge request whose MergeDataToUidListener carries the login details forward to finish
 * the login. The listener's error and failure paths release the permit.
 */
package com.netease.briritec.base

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.MediaMergeRequest
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext

class MergeDataToUidTask(
    private val targetUid: String,
    private val loginResponse: AccountMobileLoginResponse,
    private val loginType: String,
    private val actionFunc: String,
    private val loginCallback: UserManager.ILoginCallback
) {

    operator fun invoke() {
        Ln.logInfo("UserManager", "merging to $targetUid ...")
        // The permit is taken before the request is queued and stays held until the listener gives
        // it back.
        UserManager.loginSemaphore.acquire()
        RequestManager.getInstance(getAppContext())
            .add(
                MediaMergeRequest(
                    1,
                    ApiConfig.Url.mediaMergeUrl,
                    null,
                    JsonHelper.toJsonWithType(
                        mapOf("target_user_id" to targetUid),
                        Map::class.java
                    ),
                    MergeDataToUidListener(
                        targetUid,
                        loginResponse,
                        loginType,
                        actionFunc,
                        loginCallback
                    )
                )
            )
    }

}
