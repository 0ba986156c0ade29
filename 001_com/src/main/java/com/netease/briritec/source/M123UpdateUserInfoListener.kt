/*
 * Handles the reply to a user-info request for an M123 source. On success it stores the id,
 * display name, avatar, phone and vip flag on the source, posts SourceTokenValidEvent and passes
 * the source to the callback. On failure it logs, and for code 401 it shows a token-expired toast
 * at most once per user id and posts SourceTokenInvalidEvent. Every failure is then forwarded to
 * the callback.
 */
package com.netease.briritec.source

import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.M123PanUserInfoResponse
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getString
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

internal class M123UpdateUserInfoListener(
    private val source: M123DiskSource,
    private val callback: Consumer<Source>?,
) : M123HttpListener<BaseResponse>(source) {
    override fun onSuccess(result: BaseResponse) {
        with(result as M123PanUserInfoResponse) {
            Ln.w("M123DiskSource", "updateUserInfo onSuccess, $id, $name, $avatar")
            source.userId = "$id"
            // A name of eleven digits starting with 13 to 19 has its characters 3 to 6 replaced by
            // four asterisks, so only the first three and last four digits remain. Any other name
            // is kept as given.
            source.userName =
                if (Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$").matcher(name).matches()) {
                    name.replaceRange(startIndex = 3, endIndex = 7, replacement = "****")
                } else {
                    name
                }
            source.avatar = avatar
            source.phone = phone
            source.vip = vip

            EventBus.getDefault().post(SourceTokenValidEvent(source.key))
            callback?.onSuccess(source)
        }
    }

    override fun onRequestFailed(code: Int, msg: String) {
        Ln.e("M123DiskSource", "updateUserInfo onError, $code, $msg")

        // The companion set is shared by all listeners and is only ever added to, so a user id
        // gets this toast once per process. The toast names userName, or the user id when userName
        // is null.
        if (!sources.contains(source.userId) && code == 401) {
            ToastUtil.show(
                getFormattedString(
                    if (APPBuildConfig.isAndroidTv()) R.string.toast_token_expired_tv else R.string.toast_token_expired,
                    getString(R.string.source_name_m123pan),
                    source.userName ?: source.userId,
                ),
            )
            sources.add(source.userId)
        }

        // The invalid-token event is posted for every 401, even when the toast was skipped.
        if (code == 401) {
            EventBus.getDefault().post(SourceTokenInvalidEvent(source.key, false))
        }
        callback?.onError(code, msg)
    }

    companion object {
        /** The users already shown the expiry toast. */
        private val sources = HashSet<String>()
    }
}
