/*
 * Parcelable pair of verification code length and countdown seconds for the page.
 */
package com.ps.login.options

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VerificationCodePageOpt(
    val codeLength: Int,
    val countdownSeconds: Int
) : Parcelable
