/*
 * Gathers login page settings through a DSL and turns them into a parcelable LoginUIIOption; set
 * fields here or on optionBuilder before calling build.
 */
package com.ps.login.options

import com.ps.login.callback.LoginUICallbackHolder

import androidx.annotation.DrawableRes

@LoginUIOptionDsl
class LoginUIOptionBuilder {

    @DrawableRes
    var logoResId: Int ?= null
    var agreementRequired: Boolean = false //协议是否默认不可用

    /**
     * build reads legal docs, code length, countdown, window flags, UI option and callback from
     * here; logo, agreement flag and login function come from this class's own properties.
     */
    val optionBuilder = LoginUIIOption.Builder()

    var loginFunction: LoginFunction = LoginFunction.Default

    fun toolbar(block: (UIOptionBuilder) -> Any?) {
        // The block configures a fresh builder, and its return value is ignored; a later call
        // replaces the earlier toolbar setting.
        val uiOptionBuilder = UIOptionBuilder().also { block(it) }
        val uiOption = UIOption(
            toolbarOption = UIOption.ToolbarOption(
                marginStartPx = (uiOptionBuilder.toolbar.marginStartPx),
                marginTopPx = (uiOptionBuilder.toolbar.marginTopPx),
                marginEndPx = (uiOptionBuilder.toolbar.marginEndPx)
            )
        )
        optionBuilder.uiOption = uiOption
    }

    /** The option to parcel; the callback is not parceled but goes to LoginUICallbackHolder. */
    fun build(): LoginUIIOption {
        LoginUICallbackHolder.callback = optionBuilder.callback
        // showLogo follows logoResId, so null gives false; ignoreKeyboard keeps its default of
        // false.
        return LoginUIIOption(
            showLogo = logoResId != null,
            logoResId = logoResId,
            legalDocs = optionBuilder.legalDocs,
            verificationCodePage = VerificationCodePageOpt(optionBuilder.codeLength, optionBuilder.countdownSeconds),
            loginFunction = loginFunction,
            windowFlags = optionBuilder.windowFlags,
            uiOption = optionBuilder.uiOption,
            agreementRequired = agreementRequired
        )
    }
}
