package com.ps.login.options

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sealed, so a when over the login mode is exhaustive; each case is Parcelable and can be stored
 * in a Bundle.
 */
@Parcelize
sealed class LoginFunction : Parcelable {
    /**
     * 默认方式
     */
    @Parcelize
    data object Default : LoginFunction()

    /**
     * 手机号码认证
     */
    @Parcelize
    data object MobileNumberAuth : LoginFunction()

    /**
     * 只需要验证
     * @param autoRequest 自动请求
     * @param areaCode 区号
     * @param mobileNumber 手机号码
     */
    @Parcelize
    data class OnlyVerify(
        val mobileNumber: String,
        val areaCode: String,
        val autoRequest: Boolean
    ) : LoginFunction()
}
