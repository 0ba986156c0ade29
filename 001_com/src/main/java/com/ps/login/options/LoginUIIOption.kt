package com.ps.login.options

import android.os.Parcelable
import com.ps.login.callback.LoginUICallback
import kotlinx.parcelize.Parcelize

/**
 * Parcelable snapshot of the settings. This is a plain class, so it has no generated equals or
 * copy.
 */
@Parcelize
class LoginUIIOption(
    val showLogo: Boolean,
    val logoResId: Int?,
    val legalDocs: List<LegalDocs>,
    val verificationCodePage: VerificationCodePageOpt,
    val loginFunction: LoginFunction,
    val windowFlags: List<Int>,
    val uiOption: UIOption?,
    val agreementRequired: Boolean, //协议是否默认不可用
    // Keeps the login page's bottom padding at the system bar instead of following the keyboard.
    val ignoreKeyboard: Boolean = false
) : Parcelable  {
    class Builder {
        // LoginUI 的 logo 图片资源ID
        var logoResId: Int? = null
        /**
         * Only the Builder holds the callback, so it is never parceled with the option.
         */
        var callback: LoginUICallback? = null
        // UI配置
        var uiOption: UIOption? = null

        // 协议是否默认不可用
        var agreementRequired: Boolean = false

        //法律文档
        var legalDocs: List<LegalDocs> = emptyList()

        //验证码长度
        var codeLength: Int = 6

        // 倒计时时间（秒）
        var countdownSeconds: Int = 60

        var loginFunction: LoginFunction = LoginFunction.Default

        //WindowFlags
        var windowFlags: List<Int> = emptyList()
    }
}
