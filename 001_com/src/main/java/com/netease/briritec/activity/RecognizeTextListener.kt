package com.netease.briritec.activity

import android.view.View
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.DrivePasteResponse
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.hideView
import java.util.Locale

class RecognizeTextListener(
    private val dialog: LoadingDialog,
    private val activity: NewSourceConfigActivity
) :
    BaseNetworkListener() {
    override fun onSuccess(response: DataResponse) {
        // Unchecked cast: a response of any other type throws ClassCastException here.
        response as DrivePasteResponse
        val userName = response.a
        val scheme = response.b
        val password = response.c
        val path = response.d
        val token = response.e
        val httpPort = response.f
        val ftpPort = response.g
        val server = response.h
        Ln.logWarning("NewSourceConfigActivity", "requestRecognizeText onSuccess, $response")
        // Dismissed before branching so the dialog closes whether or not anything was recognized.
        dialog.dismiss()
        // Failure only when all eight fields are null or empty; one non-empty field counts as
        // success.
        if (scheme.isNullOrEmpty() && password.isNullOrEmpty() && path.isNullOrEmpty() && token.isNullOrEmpty() && httpPort.isNullOrEmpty()
            && ftpPort.isNullOrEmpty() && server.isNullOrEmpty() && userName.isNullOrEmpty()
        ) {
            ToastUtil.showResource(R.string.recognize_text_failure_hint)
        } else {
            ToastUtil.showResource(R.string.recognize_text_successful_hint)
            NewSourceConfigActivity.togglePasteExpand(activity)
        }
        // Fields are applied even on failure; null leaves an input untouched, but an empty string
        // still overwrites it.
        activity.binding.inputThree.hideView()
        if (userName != null) {
            activity.binding.inputOne.setText(userName)
        }
        if (scheme != null) {
            // Case-insensitive; any other scheme, including empty, shows HTTP and hides the switch
            // group.
            activity.binding.noteTwo.text = if (scheme.uppercase(Locale.ROOT) == "HTTPS") {
                "HTTPS"
            } else {
                "HTTP"
            }
            activity.binding.switchGroup.visibility =
                if (scheme.uppercase(Locale.ROOT) == "HTTPS") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        if (password != null) {
            activity.binding.inputSix.setText(password)
        }
        if (path != null) {
            activity.binding.inputFive.setText(path)
        }
        if (token != null) {
            activity.binding.inputSeven.setText(token)
        }
        if (httpPort != null) {
            activity.binding.inputTwo.setText(httpPort)
        }
        // inputFour takes the server for jellyfin and the FTP port for every other source type.
        when (activity.sourceType) {
            SourceType.jellyfin -> {
                if (server != null) {
                    activity.binding.inputFour.setText(server)
                }
            }

            else -> {
                if (ftpPort != null) {
                    activity.binding.inputFour.setText(ftpPort)
                }
            }
        }
    }

    override fun onFailure(response: FailureResponse): Boolean {
        Ln.logInfo(
            "NewSourceConfigActivity",
            "requestRecognizeText onFailure, ${response.code}, ${response.message}"
        )
        dialog.dismiss()
        ToastUtil.showResource(R.string.recognize_text_error_hint)
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo("NewSourceConfigActivity", "requestRecognizeText onError, ${error.stackTraceToString()}")
        error.printStackTrace()
        dialog.dismiss()
        ToastUtil.showResource(R.string.recognize_text_error_hint)
    }

}
