/*
 * Takes the fields that the paste-recognition request pulled from the user's text and fills the
 * matching inputs of the source form. It also shows a toast that says whether anything was
 * recognized. Failure and error replies close the loading dialog and show the same error hint. In
 * every path the dialog is closed before any toast appears.
 */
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
import java.util.Locale

class RecognizeTextListener(
    private val dialog: LoadingDialog,
    private val activity: NewSourceConfigActivity
) :
    BaseNetworkListener<DrivePasteResponse>() {
    override fun onSuccess(response: DrivePasteResponse) {
        response as DrivePasteResponse
        val userName = response.username
        val scheme = response.scheme
        val password = response.password
        val path = response.path
        val token = response.name
        val httpPort = response.port
        val ftpPort = response.host
        val server = response.host
        Ln.logWarning("NewSourceConfigActivity", "requestRecognizeText onSuccess, $response")
        dialog.dismiss()
        // The failure hint appears only when all eight values are null or empty. Even then, any
        // non-null value, including an empty string, is still written into its field below.
        if (scheme.isNullOrEmpty() && password.isNullOrEmpty() && path.isNullOrEmpty() && token.isNullOrEmpty() && httpPort.isNullOrEmpty()
            && ftpPort.isNullOrEmpty() && server.isNullOrEmpty() && userName.isNullOrEmpty()
        ) {
            ToastUtil.showResource(R.string.recognize_text_failure_hint)
        } else {
            ToastUtil.showResource(R.string.recognize_text_successful_hint)
            // The paste panel is toggled only when at least one value was recognized.
            activity.togglePasteExpand()
        }
        // The login tip is hidden on every successful reply, whatever was recognized.
        activity.binding.tvLoginTips.visibility = View.GONE
        if (userName != null) {
            activity.binding.etAccount.setText(userName)
        }
        if (scheme != null) {
            // The scheme is compared case-insensitively. "https" gives HTTPS and shows the
            // certificate check group, while "ftp" or any other value gives HTTP and hides that
            // group.
            activity.binding.tvProtocol.text = if (scheme.uppercase(Locale.ROOT) == "HTTPS") {
                "HTTPS"
            } else {
                "HTTP"
            }
            activity.binding.groupVerifyCert.visibility =
                if (scheme.uppercase(Locale.ROOT) == "HTTPS") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        if (password != null) {
            activity.binding.etPassword.setText(password)
        }
        if (path != null) {
            activity.binding.etPath.setText(path)
        }
        if (token != null) {
            activity.binding.etName.setText(token)
        }
        if (httpPort != null) {
            activity.binding.etPort.setText(httpPort)
        }
        // etServer takes the server for jellyfin and the FTP port for every other source type.
        when (activity.sourceType) {
            SourceType.jellyfin -> {
                if (server != null) {
                    activity.binding.etServer.setText(server)
                }
            }

            else -> {
                if (ftpPort != null) {
                    activity.binding.etServer.setText(ftpPort)
                }
            }
        }
    }

    /**
     * A failure with a code and message shows the same error hint as a network error below.
     */
    override fun onFailure(response: FailureResponse<DrivePasteResponse>): Boolean {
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
