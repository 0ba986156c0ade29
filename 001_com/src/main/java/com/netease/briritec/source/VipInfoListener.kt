/*
 * Copies the membership fields of an Ali VIP-info response onto the AliDiskSource and logs the
 * result. Success and failure each count down the latch once, so a thread waiting on it is
 * released in both cases.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanVipInfoResponse
import java.util.concurrent.CountDownLatch

class VipInfoListener(private val diskSource: AliDiskSource, private val latch: CountDownLatch) :
    AliHttpListener<BaseResponse>(diskSource) {
    override fun onSuccess(response: BaseResponse) {
        val vipInfoResponse = response as AliPanVipInfoResponse
        val currentSource = diskSource
        currentSource.identity = vipInfoResponse.identity
        currentSource.loginSource = vipInfoResponse.level
        currentSource.deviceId = vipInfoResponse.expire
        currentSource.thirdPartyVip = vipInfoResponse.thirdPartyVip
        currentSource.thirdPartyVipExpireTime = vipInfoResponse.thirdPartyVipExpire
        Ln.logError("AliDiskSource", "updateVipInfoSync: $currentSource resp $vipInfoResponse")
        latch.countDown()
    }

    override fun onRequestFailed(code: Int, message: String) {
        val failedSource = diskSource
        val messageValue = message
        val codeValue = code
        // A failure changes no field of the source; only the code and message are logged.
        Ln.logInfo("AliDiskSource", "updateVipInfoSync failed, source=$failedSource: $messageValue($codeValue)")
        latch.countDown()
    }
}
