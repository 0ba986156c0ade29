/*
 * Handles an Ali drive-info response by copying the resource and backup drive ids into the given
 * AliDiskSource, and it may also fill in the user name. Success and failure each count down the
 * shared latch once, so a thread waiting on it is released whatever the outcome.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.AliHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.request.ali.AliPanDriveInfoResponse
import java.util.concurrent.CountDownLatch

class DriveInfoListener(private val diskSource: AliDiskSource, private val latch: CountDownLatch) :
    AliHttpListener<BaseResponse>(diskSource) {
    override fun onSuccess(response: BaseResponse) {
        val driveInfoResponse = response as AliPanDriveInfoResponse
        val currentSource = diskSource
        currentSource.resourceDriveId = driveInfoResponse.resourceDriveId
        currentSource.backupDriveId = driveInfoResponse.backupDriveId
        val currentUsername = currentSource.userName
        // Only a non-null empty name is replaced, first by nickName and then by the response's
        // userName if nickName was also empty. A null name is left untouched.
        if (currentUsername != null && currentUsername.isEmpty()) {
            currentSource.userName = driveInfoResponse.nickName
            val updatedUsername = currentSource.userName
            if (updatedUsername != null && updatedUsername.isEmpty()) {
                currentSource.userName = driveInfoResponse.userName
            }
        }
        latch.countDown()
    }

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo("AliDiskSource", "updateDriveInfoSync failed(source=$diskSource: $message($code)")
        latch.countDown()
    }
}
