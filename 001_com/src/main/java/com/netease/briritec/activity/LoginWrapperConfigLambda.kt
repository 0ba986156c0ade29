/*
 * Works either as the login UI configurator or as a relay to EmbyPlayUrlCallback, depending on
 * which public constructor built it. Mode 0 fills a LoginUIOptionBuilder and its option builder
 * with the logo, login function, legal documents, window flags, toolbar, verification-code
 * settings and the callback that starts login. Mode 1 hands the stored string and the mobileLogin
 * flag to the EmbyPlayUrlCallback.
 */
package com.netease.briritec.activity

import com.netease.briritec.R
import com.netease.briritec.activity.player.EmbyPlayUrlCallback
import com.netease.briritec.utils.AppUtils
import com.ps.login.options.LegalDocsBuilder
import com.ps.login.options.LoginFunction
import com.ps.login.options.LoginUIOptionBuilder
import com.ps.login.options.VerificationCodePageBuilder
import com.ps.login.options.WindowFlagsBuilder

class LoginWrapperConfigLambda private constructor(private val mode: Int, private val mobileLogin: Boolean, private val owner: Any?, private val extra: Any?) : Function1<Any?, Any?> {
    constructor(callback: EmbyPlayUrlCallback, text: String, mobileLogin: Boolean) : this(1, mobileLogin, callback, text)

    constructor(mobileLogin: Boolean, wrapper: LoginWrapper, activity: LoginWrapperActivity) : this(0, mobileLogin, wrapper, activity)

    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> run { val wrapper = owner as LoginWrapper
                val activity = extra as LoginWrapperActivity
                val builder = value as LoginUIOptionBuilder
                val optionBuilder = builder.optionBuilder
                builder.logoResId = R.drawable.login_logo
                // mobileLogin selects mobile number authentication; otherwise the default login
                // function is used.
                builder.loginFunction = if (mobileLogin) LoginFunction.MobileNumberAuth else LoginFunction.Default
                // MultiCaseLambda(11) fills the legal docs builder, whose docs are then copied
                // onto the option builder.
                val f = MultiCaseLambda(11)
                val legalDocsBuilder = LegalDocsBuilder()
                f.invoke(legalDocsBuilder)
                optionBuilder.legalDocs = legalDocsBuilder.docs
                val windowFlagsBuilder = WindowFlagsBuilder()
                // The secure flag is added on every device except a supported car brand, and
                // agreementRequired below is set only on those brands.
                if (!AppUtils.isSupportedCarBrand()) {
                    windowFlagsBuilder.addSecureFlag()
                }
                optionBuilder.windowFlags = windowFlagsBuilder.windowFlags
                builder.toolbar(MultiCaseLambda(12))
                val verificationCodePageBuilder = VerificationCodePageBuilder()
                // The 59 second countdown set on the verification page builder is copied onto the
                // option builder, alongside a six digit code length.
                verificationCodePageBuilder.countdownSeconds = 59
                optionBuilder.codeLength = 6
                optionBuilder.countdownSeconds = verificationCodePageBuilder.countdownSeconds
                builder.agreementRequired = AppUtils.isSupportedCarBrand()
                optionBuilder.callback = StartLoginActivityCallback(wrapper, activity)
                return Unit }
            else -> run { val callback = owner as EmbyPlayUrlCallback
                val str = extra as String
                callback.invoke(str, mobileLogin)
                return Unit }
        }
    }
}
